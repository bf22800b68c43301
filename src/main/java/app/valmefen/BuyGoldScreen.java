/*
 * Runs a three-offer exchange popup: offer i costs prices[i] of currency 0 and adds rewards[i] to
 * GameState.screenCount, which is then saved under "myglod". press() records whether a touch began
 * on a button or outside the popup, and release() acts only when the lift lands in the same place,
 * then clears both for the next gesture. draw() drives the BounceTween, and once it reports
 * finished this screen sets its own flag, read through isFinished(). After dispose() the fields
 * are null, so no other method may be called.
 */
package app.valmefen;

import android.widget.Toast;

import app.game.BounceTween;
import app.game.GameHelper;
import app.game.GameState;
import app.game.PrefsHelper;
import app.game.ScalableSprite;

import com.norvero.two.dimension.MyActivity;

import loon.b.c.d.i;
import loon.b.c.d.v;

public final class BuyGoldScreen
{
	// 背景图片
	private v background;
	// 小人图片
	private v roleImage;
	// 按钮    
	private ScalableSprite[] buttons;
	// 按下区域
	private int selected;
	// 是否结束
	private boolean finished;
	// 是否按下了外部区域
	private boolean outsideTouched;
	// 动画效果
	private BounceTween effects;
	
	/**
	 * Parallel to prices and buttons: index i in all three arrays is the same offer.
	 */
	private int[] rewards;
	private int[] prices;
	
	// 构造方法
	public BuyGoldScreen()
	{
		this.buttons = new ScalableSprite[3];
		this.rewards = new int[] {2000, 7000, 30000};
		this.prices = new int[] {98, 280, 988};
		this.init();
	}
	
	// 初始化资源
	private void init()
	{
		this.background = new v("assets/Vave/buyglod/bg.png");
		for(int i=0;i<this.buttons.length;i++)
		{
			// Buttons step 40 right and 100 down from (160, 80), so i = 2 sits at (240, 280); the
			// asset number is i + 1.
			this.buttons[i] = new ScalableSprite("Vave/buyglod/glod (" + (i+1) + ").png", i * 40 + 160, i * 100 + 80);
		}
		
		this.roleImage = new v("assets/Vave/buyglod/renwu.png");
		this.effects = new BounceTween();
	}

	public final void press(int x, int y)
	{	
		for (int i = 0; i < 3; i++)
		{
			if (x > this.buttons[i].getX() && x < this.buttons[i].getX() + this.buttons[i].getWidth() && y > this.buttons[i].getY() && y < this.buttons[i].getY() + this.buttons[i].getHeight())
			{
				// selected is 1-based so that 0 means no button; if boxes overlapped, the last
				// matching index would win.
				this.selected = i + 1;
			}
		}
		// 按下其它区域结束
		if (this.selected == 0 && (x < 120 || y < 60 || x > 645 || y > 390))
		{
			this.outsideTouched = true;
		}
	}

	public final void draw(i g)
	{
		// finished copies the tween's state at the start of a frame, so it turns true on the
		// draw() after the tween ends.
		if (this.effects.isFinished())
		{
			this.finished = true;
		}
		
		this.effects.drawFrame(g);
		g.a(this.background, 120.0F, 60.0F);
		
		
		for (int i = 0; i < 3; i++)
		{
			this.buttons[i].draw(g);
			if (this.selected != 0 && this.selected == i + 1)
			{
				this.buttons[i].drawScaled(g, 0.0F, 1.0F);
			}
		}
		
		//动画接近完成后绘制小人
		if (this.effects.getScale() >= 0.95)
		{
			g.a(this.roleImage, 90.0F, 190.0F);
		}	
		this.effects.drawStill(g);
	}

	//结束状态
	public final boolean isFinished()
	{
		return this.finished;
	}
	
	//释放资源空间
	public final void dispose()
	{
		this.background.a();
		this.background = null;
		this.roleImage.a();
		this.roleImage = null;
		for (int i = 0; i < this.buttons.length; i++)
		{
			this.buttons[i].release();
			this.buttons[i] = null;
		}
		this.buttons = null;
		this.effects = null;
		System.gc();
	}

	//触摸抬起
	public final void release(int x, int y)
	{
		for (int i = 0; i < 3; i++)
		{
			// A purchase needs the press and the lift on the same button; sliding off before
			// lifting buys nothing.
			if (this.selected == i + 1 && x > this.buttons[i].getX() && x < this.buttons[i].getX() + this.buttons[i].getWidth() && y > this.buttons[i].getY() && y < this.buttons[i].getY() + this.buttons[i].getHeight())
			{
				if (GameHelper.spendCurrency(0, prices[i]))
				{
					GameHelper.showToast(MyActivity.instance, "兑换成功", Toast.LENGTH_SHORT);
					GameState.screenCount += rewards[i];
					// The new balance is saved right after the increment, so the stored value
					// matches GameState.
					PrefsHelper.saveInt("myglod", GameState.screenCount);
				}
			}
		}
		
		// Closing needs both ends of the gesture outside; finished is set later, when draw() sees
		// effects.isFinished().
		if (this.outsideTouched && (x < 120 || y < 60 || x > 645 || y > 390))
		{
			this.effects.release();
		}
		
		// Cleared on every lift so each gesture starts with no selection.
		this.selected = 0;
		this.outsideTouched = false;
	}
}
