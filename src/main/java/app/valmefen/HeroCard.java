/*
 * Shows one reward card picked by index: the index range chooses the icon asset set and whether a
 * title, a background and label pair, or a star count is added. update() runs a two-pulse pop-in,
 * growing scale to 1.3 and back to 1, then to 1.2 and back to 1, after which the card is settled
 * and scale wobbles between about 0.96 and 1.04. draw() places every piece from scale and switches
 * to settled offsets once the pop-in ends, so it is meant to be driven together with update() each
 * frame. The shared frame passed in is only dropped by dispose(), while the parts loaded here get
 * a().
 */
package app.valmefen;

import app.game.GameState;

import loon.b.c.d.i;
import loon.b.c.d.v;

public final class HeroCard
{
	// 星星、图标、标题、背景框、名称文字
	private v frame, icon, title, cardBg, cardLabel;
	// 缩放
	private float scale;
	// 缩放步进量
	private float scaleStep = 0.0012F;
	// 最大缩放值
	private float[] peakScales = { 1.3F, 1.2F };
	// 最大缩放值索引
	private int peakIndex;
	// 宽高、索引、抖动次数
	private int titleWidth, titleHeight, icon_w, icon_h, index, bounces;
	// 缩放状态、完成状态、星星数
	private boolean settled, fading;
	/**
	 * Set only for indices 206 and up; elsewhere it stays 0 and no stars are drawn.
	 */
	private int stars;

	public HeroCard(v frame, int index)
	{
		this.index = index;
		this.frame = frame;
		if (index < 61)
		{
			// Each icon covers five consecutive indices: 1..5 load number 1, 6..10 number 2, so
			// index 58 gives (57 / 5) + 1 = 12.
			this.icon = new v("assets/vavehero/cangku/wuqi (" + ((index - 1) / 5 + 1) + ").png");
		}
		else if (index < 116)
		{
			// Same five-per-icon mapping counted from 61, so 61..65 load number 1.
			this.icon = new v("assets/vavehero/cangku/mofa (" + ((index - 61) / 5 + 1) + ").png");
		}
		else if (index < 196)
		{
			this.icon = new v("assets/vavehero/cangku/yifu (" + ((index - 116) / 5 + 1) + ").png");
		}
		else if (index < 201)
		{
			// Indices 196..200: 196 and 197 share image 1, 198 and 199 image 2, 200 image 3; the
			// label number is index - 195, running 1..5.
			if (index < 198)
			{
				this.icon = new v("assets/Vave/choujiang/jinbi (1).png");
			}
			else if (index < 200)
			{
				this.icon = new v("assets/Vave/choujiang/jinbi (2).png");
			}
			else
			{
				this.icon = new v("assets/Vave/choujiang/jinbi (3).png");
			}
			
			this.cardBg = new v("assets/Vave/choujiang/bgkuang.png");
			this.cardLabel = new v("assets/Vave/choujiang/jinbizi (" + (index - 195) + ").png");
		}
		else if (index < 206)
		{
			// Indices 201..205 follow the same split as above, with the label number index - 200.
			if (index < 203)
			{
				this.icon = new v("assets/Vave/choujiang/zuanshi (1).png");
			}
			else if (index < 205)
			{
				this.icon = new v("assets/Vave/choujiang/zuanshi (2).png");
			}
			else
			{
				this.icon = new v("assets/Vave/choujiang/zuanshi (3).png");
			}
			
			this.cardBg = new v("assets/Vave/choujiang/bgkuang.png");
			this.cardLabel = new v("assets/Vave/choujiang/zuanshizi (" + (index - 200) + ").png");
		}
		else if (index < 217)
		{
			this.icon = new v("assets/Vave/MHVave/" + (index - 205) + ".png");
			// Indices 206..216 read towerStars at 0..10 and add 2, so a stored 1 gives 3 stars.
			this.stars = GameState.towerStars[index - 206] + 2;
		}
		else
		{
			this.icon = new v("assets/Vave/MKVave/" + (index - 216) + ".png");
			// Indices 217 and up read bonusLevels at index - 217, so that array's length bounds
			// the valid indices.
			this.stars = GameState.bonusLevels[index - 217] + 2;
		}
		
		// Titles cycle every five indices, e.g. index 7 gives (6 % 5) + 1 = 2; from 196 up title
		// stays null.
		if (index < 196)
		{
			this.title = new v("assets/Vave/choujiang/title (" + ((index - 1) % 5 + 1) + ").png");
			this.titleWidth = this.title.c();
			this.titleHeight = this.title.d();
		}
		
		// Capped at 5, so a stored value of 3 or more shows five stars.
		if (this.stars>5)
		{
			this.stars = 5;
		}
		
		this.icon_w = this.icon.c();
		this.icon_h = this.icon.d();
	}

	public final void update()
	{
		if (this.settled)
		{
			// Once settled, scale moves 0.0012 per call and reverses past 1.04 or below 0.96; from
			// 1 the first reversal comes after 34 calls, and each reversal counts a bounce.
			if ((this.scale += this.scaleStep) > 1.04 || this.scale < 0.96)
			{
				this.scaleStep = -this.scaleStep;
				this.bounces += 1;
			}
		}
		else if (!this.fading)
		{
			// Growing: +0.06 per call until the current peak is passed, then clamp and start
			// shrinking; from 0 the first peak of 1.3 is passed on call 22 (1.32).
			if ((this.scale += 0.06F) > this.peakScales[this.peakIndex])
			{
				this.scale = this.peakScales[this.peakIndex];
				this.fading = true;
				this.peakIndex += 1;
			}
		}
		else if ((this.scale -= 0.05F) < 1)
		{
			this.scale = 1;
			if (this.peakIndex == 2)
			{
				this.settled = true;
			}
			else
			{
				this.fading = false;
			}
		}
	}

	public final void draw(i g)
	{
		if (this.settled)
		{
			// Icons are centred on a per-type anchor; while settled, (scale - 1) * 300 moves them
			// down with the wobble, e.g. 12 pixels at scale 1.04.
			if (this.index < 61)
			{
				//武器图标
				g.a(icon, 390 - (this.scale * (this.icon_w >> 1)), 200 - (this.scale * (this.icon_h >> 1)) + (this.scale - 1) * 300, this.scale * this.icon_w, this.scale * this.icon_h);
			}
			else
			{
				if (this.index < 116)
				{
					//魔法图标
					g.a(icon, 395 - (this.scale * (this.icon_w >> 1)), 200 - (this.scale * (this.icon_h >> 1)) + (this.scale - 1) * 300, this.scale * this.icon_w, this.scale * this.icon_h);
				}
				else if (this.index < 196)
				{
					//衣服图标
					g.a(icon, 400 - (this.scale * (this.icon_w >> 1)), 210 - (this.scale * (this.icon_h >> 1)) + (this.scale - 1) * 300, this.scale * this.icon_w, this.scale * this.icon_h);
				}
				else if (this.index < 201)
				{
					//金币图标
					g.a(icon, 395 - (this.scale * (this.icon_w >> 1)), 240 - (this.scale * (this.icon_h >> 1)) + (this.scale - 1) * 300, this.scale * this.icon_w, this.scale * this.icon_h);
				}
				else if (this.index < 206)
				{
					//钻石图标
					g.a(icon, 395 - (this.scale * (this.icon_w >> 1)), 240 - (this.scale * (this.icon_h >> 1)) + (this.scale - 1) * 300, this.scale * this.icon_w, this.scale * this.icon_h);
				}
				else
				{
					//MHVave 和 MKVave 图标
					g.a(icon, 395 - (this.scale * (this.icon_w >> 1)), 200 - (this.scale * (this.icon_h >> 1)) + (this.scale - 1) * 300, this.scale * this.icon_w, this.scale * this.icon_h);
				}
			}
			
			// The title stops being drawn after the fourth wobble reversal.
			if (this.title != null && this.bounces < 4)
			{
				//标题
				g.a(this.title, 391 - (this.titleWidth >> 1), 60 - (this.titleHeight >> 1) + (this.scale - 1) * 80, this.titleWidth, this.titleHeight);
			}
		}
		else
		{
			// 缩放中
			if (this.index < 61)
			{
				//武器图标
				g.a(icon, 390 - (this.scale * (this.icon_w >> 1)), 200 - (this.scale * (this.icon_h >> 1)), this.scale * this.icon_w, this.scale * this.icon_h);
			}
			else
			{
				if (this.index < 116)
				{
					//魔法图标
					g.a(icon, 395 - (this.scale * (this.icon_w >> 1)), 200 - (this.scale * (this.icon_h >> 1)), this.scale * this.icon_w, this.scale * this.icon_h);
				}
				else if (this.index < 196)
				{
					//衣服图标
					g.a(icon, 400 - (this.scale * (this.icon_w >> 1)), 210 - (this.scale * (this.icon_h >> 1)), this.scale * this.icon_w, this.scale * this.icon_h);
				}
				else if (this.index < 201)
				{
					//金币图标
					g.a(icon, 395 - (this.scale * (this.icon_w >> 1)), 240 - (this.scale * (this.icon_h >> 1)), this.scale * this.icon_w, this.scale * this.icon_h);
				}
				else if (this.index < 206)
				{
					//钻石图标
					g.a(icon, 395 - (this.scale * (this.icon_w >> 1)), 240 - (this.scale * (this.icon_h >> 1)), this.scale * this.icon_w, this.scale * this.icon_h);
				}
				else if (this.index < 217)
				{
					//MHVave 图标
					g.a(icon, 390 - (this.scale * (this.icon_w >> 1)), 200 - (this.scale * (this.icon_h >> 1)), this.scale * this.icon_w, this.scale * this.icon_h);
				}
				else
				{
					//MKVave 图标
					g.a(icon, 395 - (this.scale * (this.icon_w >> 1)), 200 - (this.scale * (this.icon_h >> 1)), this.scale * this.icon_w, this.scale * this.icon_h);
				}
			}
			
			if (this.title != null)
			{
				//标题
				g.a(this.title, 391 - (this.titleWidth >> 1), 60 - (this.titleHeight >> 1), this.titleWidth, this.titleHeight);
			}
		}
		
		// The background and label pair and the stars appear only after the pop-in.
		if (this.settled)
		{
			//绘制金币或钻石的背景框和文字
			if (this.cardLabel != null)
			{
				g.a(this.cardBg, 285.0F, 90.0F);
				g.a(this.cardLabel, 315.0F, 95.0F);
			}
			
			if (this.stars != 0)
			{
				for (int i = 0; i < this.stars; i++)
				{
					// Stars start at x = 385 - stars * 10 and step 28, so three stars land at 355,
					// 383 and 411; y follows icon_h and the wobble like the icon.
					g.a(this.frame, 385 - this.stars * 10 + i * 28, (this.icon_h >> 1) + 170 + 35 + (this.scale - 1) * 300);
				}
			}
		}
	}

	public final void dispose()
	{
		// 释放资源
		this.frame = null;
		// icon was loaded by this object, so it gets a() here; frame came from the caller and only
		// loses its reference.
		this.icon.a();
		this.icon = null;
		
		// These parts stay null for index ranges that never load them, hence each check.
		if (this.cardLabel != null)
		{
			this.cardLabel.a();
			this.cardLabel = null;
		}

		if (this.title != null)
		{
			this.title.a();
			this.title = null;
		}

		if (this.cardBg != null)
		{
			this.cardBg.a();
			this.cardBg = null;
		}
		
		System.gc();
	}
}
