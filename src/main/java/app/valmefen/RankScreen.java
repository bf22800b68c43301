/*
 * Shows a two-page leaderboard panel that scrolls vertically and slides sideways between pages.
 * The constructor loads assets, derives the panel and row geometry and reports three scores; each
 * successful report asks for that board's list through ReportScoreListener, and draw() reads
 * PlatformInit.entriesA or entriesB for the current page. Input comes as press(), drag() and
 * release(); release() turns the gesture into a fling speed or a page-flip request, and update()
 * advances whichever is active each tick. A flip is refused until more than 15 ticks have passed
 * since the last one ended, and isClosed() reports a lift outside the panel that also began
 * outside it.
 */
package app.valmefen;

import app.game.GameState;
import app.game.PlatformInit;
import app.game.ScalableSprite;

import com.elmetia.open.KTLeaderboard;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class RankScreen
{
	//背景、排名框、我的排名框、切换按钮
	private v background, rowFrame, myRowFrame, enterButton;
	//数字、排名图标
	private v[] digits, rankIcons;
	//排行榜是否关闭
	private boolean closeRequested;
	//切换排行榜索引
	int page;
	/**
	 * 1-based rank per page; draw() marks row myRanks[page] - 1 only when the rank is between 1
	 * and 50.
	 */
	int[] myRanks;
	private v[] pageTitles;
	//点击切换按钮缩放对象
	private ScalableSprite[] tabs;
	// 排行榜起始坐标
	private int panelX, panelY;
	// 列表起始坐标
	private int rowX, rowsY;
	// 背景图片宽高
	private int panelW, panelH;
	// 数字图片宽
	private int digitWidth;
	// 翻页速度
	private float velocity;
	// 拖动速度及减速度
	private float dragSpeed, dragDecel;
	// 排名项框宽高、行高、总排行项数
	private int boxW, boxH, rowHeight, rowCount;
	// 横向偏移、最小滚动量、滚动位置、已滚动量、拖动起点
	private int offsetX, minScroll, scrollY, scrollSaved, dragStartY;
	// 触摸外部、按下左箭头、按下右箭头、松手后惯性滚动
	private boolean touchedOutside, leftPressed, rightPressed, dragging;
	/**
	 * The flip flags request a slide; flipping marks its second half, when the new page comes back
	 * in from the other side.
	 */
	private boolean flipToLeft, flipToRight, flipping;
	/**
	 * selectedRow is 1-based (0 = none); dragTicks counts update() calls since the press,
	 * idleTicks those since the last flip ended.
	 */
	private int selectedRow, dragTicks, idleTicks;
	String rankLabel;

	public RankScreen()
	{
		this.pageTitles = new v[2];
		this.tabs = new ScalableSprite[2];
		this.rankIcons = new v[4];
		this.digits = new v[10];
		this.myRanks = new int[3];
		
		this.background = new v("assets/Vave/leaderboard/bg.png");
		this.enterButton = new v("assets/Vave/choujiang/enter.png");
		
		for (int i = 0; i < this.digits.length; i++)
		{
			this.digits[i] = new v("assets/Vave/leaderboard/shuzi (" + (i + 1) + ").png");
		}
		
		this.tabs[0] = new ScalableSprite(this.enterButton, 10, 180);
		this.tabs[1] = new ScalableSprite(this.enterButton.e(), 675, 180);
		
		for (int i = 0; i < this.pageTitles.length; i++)
		{
			this.pageTitles[i] = new v("assets/Vave/leaderboard/" + (i + 1) + ".png");
		}
		
		for (int i = 0; i < this.rankIcons.length; i++)
		{
			this.rankIcons[i] = new v("assets/Vave/leaderboard/leder (" + (i + 1) + ").png");
		}
		
		this.rowFrame = new v("assets/Vave/leaderboard/kuang.png");
		this.myRowFrame = new v("assets/Vave/leaderboard/kuangleder.png");

		this.digitWidth = this.digits[0].c();
		this.rowCount = 50;
		this.panelX = 125;
		this.panelY = 60;
		this.panelW = this.background.c();
		this.panelH = this.background.d();
		this.rowX = this.panelX + 95;
		this.rowsY = this.panelY + 72;
		this.boxW = this.rowFrame.c();
		this.boxH = this.rowFrame.d();
		// Each row is the row box height plus a 5-pixel gap.
		this.rowHeight = this.boxH + 5;
		// Lowest allowed scrollY, where the last row meets the bottom of a 254-pixel view; e.g.
		// rowHeight 60 gives 254 - 3000 = -2746.
		this.minScroll = 254 - this.rowCount * this.rowHeight;
		//上报三个排行榜的分数
		this.reportScore(GameState.maxLevel + 1, "100");
		this.reportScore(GameState.shots, "101");
		this.reportScore(GameState.difficulty, "102");
	}

	private void reportScore(int value,String leaderboardId)
	{
		KTLeaderboard.reportScore(value, leaderboardId, "等级和关卡排行", new ReportScoreListener(this));
	}
	
	public final void press(int x, int y)
	{
		// Every press restarts fling state; with dragging false, update() leaves the list alone
		// while the finger is down.
		this.dragTicks = 0;
		this.dragSpeed = 0;
		this.dragDecel = 0;
		this.dragStartY = y;
		this.dragging = false;
		
    	//触碰左箭头
		if (x > this.tabs[0].getX() && x < this.tabs[0].getX() + this.tabs[0].getWidth() && y > this.tabs[0].getY() && y < this.tabs[0].getY() + this.tabs[0].getHeight())
		{
			this.leftPressed = true;
    	}
		else if (x > this.tabs[1].getX() && x < this.tabs[1].getX() + this.tabs[1].getWidth() && y > this.tabs[1].getY() && y < this.tabs[1].getY() + this.tabs[1].getHeight())
		{
			//右箭头
        	this.rightPressed = true;
		}
		else if (x >= this.panelX && x <= this.panelX + this.panelW && y >= this.panelY && y <= this.panelY + this.panelH)
		{
			//点击列表
			if (x > this.panelX && x < this.panelX + this.panelW && y > this.rowsY && y < this.rowsY + 250)
			{
				for (int i = 0; i < this.rowCount; i++)
				{
					// Row i spans from rowsY + scrollY + i * (boxH + 5) to the next row's start;
					// this is tested only inside the 250-pixel list band.
					if (x > this.panelX && x < this.panelX + this.panelW && y > this.rowsY + this.scrollY + (this.boxH + 5) * i && y < this.rowsY + this.scrollY + (i + 1) * (this.boxH + 5))
					{
						this.selectedRow = i + 1;
					}
				}
			}
		}
		else
		{
			//其它区域
			this.touchedOutside = true;
		}
	}

	public final void draw(i g)
	{
		int i = 0;
		// First row at or above the view top: scrollY -130 with rowHeight 60 gives 2; a positive
		// overscroll can give a negative value, clamped to 0.
		int topIndex = (this.scrollY / this.rowHeight) * -1;
		
		if (topIndex<0)
		{
			topIndex = 0;
		}
		
		// At most seven rows, and never past row 50, are processed per frame.
		int itemIndex = topIndex + 7;
		
		if (itemIndex>this.rowCount)
		{
			itemIndex = this.rowCount;
		}
		
		// During a slide g.a gets 0.65 before the panel and 1.0 again before the tabs.
		if (this.flipToLeft || this.flipToRight)
		{
			g.a(0.65F);
		}
		
		//绘制背景
		g.a(this.panelX, this.panelY, this.panelW, this.panelH);
		g.a(this.background, this.panelX + this.offsetX, this.panelY);
		
		//绘制标题
		switch (this.page)
		{
		case 0:
			g.a(this.pageTitles[0], this.panelX + this.offsetX + 135, this.panelY);
			break;
		case 1:
			g.a(this.pageTitles[1], this.panelX + this.offsetX + 135, this.panelY);
			break;
		}
		
		//剪切列表
		g.a(this.panelX, this.rowsY, this.panelW, 255);
		
		for (i = topIndex; i < itemIndex; i++)
		{
			if (this.selectedRow != 0 && this.selectedRow == i + 1)
			{
				g.a(this.rowFrame, this.rowX + this.offsetX, this.rowsY + this.rowHeight * i + this.scrollY, c_2.D);
			}
			else
			{
				//绘制项框
				g.a(this.rowFrame, this.rowX + this.offsetX, this.rowsY + this.rowHeight * i + this.scrollY);
			}
		}
		
		//绘制自己排名框
		switch (this.page)
		{
		case 0:
			if (this.myRanks[0] > 0 && this.myRanks[0] <= 50) g.a(this.myRowFrame, this.rowX + this.offsetX, this.rowsY + this.rowHeight * (this.myRanks[0] - 1) + this.scrollY);
			break;
		case 1:
			if (this.myRanks[1] > 0 && this.myRanks[1] <= 50) g.a(this.myRowFrame, this.rowX + this.offsetX, this.rowsY + this.rowHeight * (this.myRanks[1] - 1) + this.scrollY);
			break;
		}
		
		//绘制排名图标
		g.a(this.rankIcons[0], this.rowX + this.offsetX, this.rowsY + this.scrollY);
		g.a(this.rankIcons[1], this.rowX + this.offsetX, this.rowsY + this.rowHeight + this.scrollY);
		g.a(this.rankIcons[2], this.rowX + this.offsetX, this.rowsY + this.rowHeight * 2 + this.scrollY);
		
		// Ranks 1..3 have their own icons on rows 0..2, so numbering starts past them: topIndex 1
		// starts at row 3, topIndex 3 or more at topIndex.
		switch (topIndex)
		{
		case 0:
			i = topIndex + 3;
			break;
		case 1:
			i = topIndex + 2;
			break;
		case 2:
			i = topIndex + 1;
			break;
		default:
			i = topIndex;
		}
		
		for (; i < itemIndex; i++)
		{
			g.a(rankIcons[3], rowX + this.offsetX, rowsY + rowHeight * i + scrollY);
			//排名
			int n = i + 1;
			int numX = this.rowX + this.offsetX + 48, numY = this.rowsY + this.rowHeight * i + this.scrollY + 5;
			this.rankLabel = n + "";

			// Rank 27 uses digits[2] then digits[7], offset by digitWidth - 2; ranks below 10 use
			// one digit shifted by half its width.
			if (n > 9)
			{
				g.a(this.digits[n / 10], numX, numY);
				g.a(this.digits[n % 10], numX + this.digitWidth - 2, numY);
			}
			else
			{
				g.a(this.digits[n % 10], numX + (this.digitWidth >> 1), numY);
			}
		}
		
		//绘制排名
		switch (this.page)
		{
		case 0:
			// A null first entry means the list has not arrived, so every visible row gets the
			// waiting text; otherwise drawing stops at the first row with a null column 0.
			if (PlatformInit.entriesA[0][0] == null)
			{
				for (; topIndex < itemIndex; topIndex++)
				{
					g.a("正在读取数据...", this.rowX + this.offsetX + 130, this.rowsY + this.rowHeight * topIndex + this.scrollY + 25, c_2.C);
				}
			}
			else
			{
				for (; topIndex < itemIndex; topIndex++)
				{
					if (PlatformInit.entriesA[topIndex][0] == null)
					{
						break;
					}
					g.a(PlatformInit.entriesA[topIndex][1], this.rowX + this.offsetX + 130, this.rowsY + this.rowHeight * topIndex + this.scrollY + 25, c_2.C);
					g.a(PlatformInit.entriesA[topIndex][0], this.rowX + this.offsetX + 300, this.rowsY + this.rowHeight * topIndex + this.scrollY + 25, c_2.C);
				}
			}
			break;
		case 1:
			if (PlatformInit.entriesB[0][0] == null)
			{
				for (; topIndex < itemIndex; topIndex++)
				{
					//正在读取
					g.a("正在读取数据...", this.rowX + this.offsetX + 130, this.rowsY + this.rowHeight * topIndex + this.scrollY + 25, c_2.C);
				}
			}
			else
			{
				for (; topIndex < itemIndex; topIndex++)
				{
					if (PlatformInit.entriesB[topIndex][0] == null)
					{
						break;   
					}
					g.a(PlatformInit.entriesB[topIndex][1], this.rowX + this.offsetX + 125, this.rowsY + this.rowHeight * topIndex + this.scrollY + 25, c_2.C);
					g.a(PlatformInit.entriesB[topIndex][0], this.rowX + this.offsetX + 285, this.rowsY + this.rowHeight * topIndex + this.scrollY + 25, c_2.C);
				}
			}
			break;
		}
		
		//取消剪切列表
		g.a(0, 0, 800, 480);
		//绘制切换按钮
		g.a(1.0F);

		// A held tab goes through drawScaledRight instead of draw until the finger lifts.
		if (this.leftPressed)
		{
			this.tabs[0].drawScaledRight(g, 2.0F, 1.01F);
		}
		else
		{
			this.tabs[0].draw(g);
		}
		
		if (this.rightPressed)
		{
			this.tabs[1].drawScaledRight(g, 2.0F, 1.01F);
		}
		else
		{
			this.tabs[1].draw(g);
		}
	}
	
	//是否关闭
	public final boolean isClosed()
	{
		return this.closeRequested;
	}
	
	//释放资源空间
	public final void dispose()
	{
		this.background.a();
		this.background = null;
		this.rowFrame.a();
		this.rowFrame = null;
		this.myRowFrame.a();
		this.myRowFrame = null;
		this.enterButton.a();
		this.enterButton = null;
		
		for (int i = 0; i < this.digits.length; i++)
		{
			this.digits[i].a();
			this.digits[i] = null;
		}
		
		for (int i = 0; i < this.rankIcons.length; i++)
		{
			this.rankIcons[i].a();
			this.rankIcons[i] = null;
		}
		
		this.rankIcons = null;
		this.digits = null;
		this.tabs[0].release();
		this.tabs[0] = null;
		this.tabs[1].release();
		this.tabs[1] = null;
		
		for (int i = 0; i < this.pageTitles.length; i++)
		{
			this.pageTitles[i].a();
			this.pageTitles[i] = null;
		}
		
		this.pageTitles = null;
	}

	public final void release(int x, int y)
	{
		// Setting dragging hands the list to update(), which applies dragSpeed and dragDecel from
		// now on.
		this.dragging = true;
		this.selectedRow = 0;
		
    	// 释放后的动画效果
		if (x > this.panelX && x < this.panelX + this.background.c())
		{
			if (this.dragTicks != 0)
			{
				// 1.6 times the average movement per tick since the press, capped at ±30; e.g. 120
				// pixels over 4 ticks gives 1.6 * 30 = 48, clamped to 30.
				this.dragSpeed = 1.6F * ((y - this.dragStartY) / this.dragTicks);
			}

			if (this.dragSpeed > 30)
			{
				this.dragSpeed = 30;
			}
			else if (dragSpeed < -30)
			{
				this.dragSpeed = -30;
			}

			// Deceleration of 0.9 per tick opposes the fling, so speed 30 stops after 34 ticks;
			// zero speed takes +0.9, which update() clamps straight back to 0.
			if (this.dragSpeed > 0)
			{
				this.dragDecel = -0.9F;
			}
			else 
			{
				this.dragDecel = 0.9F;
			}
		}
		
		if (this.leftPressed && x > this.tabs[0].getX() && x < this.tabs[0].getX() + this.tabs[0].getWidth() && y > this.tabs[0].getY() && y < this.tabs[0].getY() + this.tabs[0].getHeight())
		{
			//左切换
			if (!this.flipToLeft && !this.flipToRight && this.idleTicks > 15)
			{
				this.flipToLeft = true;
			}
		}
		else if (this.rightPressed && x > this.tabs[1].getX() && x < this.tabs[1].getX() + this.tabs[1].getWidth() && y > this.tabs[1].getY() && y < this.tabs[1].getY() + this.tabs[1].getHeight())
		{
			//右切换
			if (!this.flipToLeft && !this.flipToRight && this.idleTicks > 15)
			{
				this.flipToRight = true;
			}
		}
		else if (this.touchedOutside && (x < this.panelX || x > this.panelX + this.background.c() || y < this.panelY || y > this.panelY + this.background.d()))
		{
			//其它区域
			this.closeRequested = true;
		}
		
		// Cleared on every lift so the next press starts fresh.
		this.touchedOutside = false;
		this.leftPressed = false;
		this.rightPressed = false;
	}


	public final void update()
	{
		// Grows every tick and is zeroed when a flip completes.
		this.idleTicks += 1;
		if (this.flipToLeft)
		{
			// Speed grows by 18 each tick: leaving takes 11 ticks (18 + 36 + ... + 198 = 1188 >
			// 1000), then the page steps back, wrapping 0 to 1, scroll resets and the panel
			// returns from -800, reaching 0 after 9 ticks (810).
			this.velocity += 18;
			this.offsetX = (int) (this.offsetX + this.velocity);
			
			if (!this.flipping)
			{
				if (this.offsetX > 1000)
				{
					this.page -= 1;
					
					if (this.page < 0)
					{
						this.page = 1;
					}
					
					this.velocity = 0;
					this.offsetX = -800;
					this.flipping = true;
					this.scrollY = 0;
					this.scrollSaved = 0;
				}
			}
			else
			{
				if (this.offsetX >= 0)
				{
					this.offsetX = 0;
					this.velocity = 0;
					this.flipping = false;
					this.flipToLeft = false;
	            	this.idleTicks = 0;
					// On arrival a RankHintTask built with this screen is passed to loon.b.x.b.
					loon.b.x.b(new RankHintTask(this));
				}
			}
		}
		else if (this.flipToRight)
		{
			// Mirror of the left flip: the page steps forward, wrapping 1 to 0, and the panel
			// returns from +800.
			this.velocity += 18.0;
			this.offsetX = (int) (this.offsetX - this.velocity);
			
			if (!this.flipping)
			{
				if (this.offsetX < -1000)
				{
					this.page += 1;
					
					if (this.page > 1)
					{
						this.page = 0;
					}
					
					this.scrollY = 0;
					this.scrollSaved = 0;
					this.velocity = 0;
					this.offsetX = 800;
					this.flipping = true;
				}
			}
			else
			{
				if (this.offsetX <= 0)
				{
					this.offsetX = 0;
					this.velocity = 0;
					this.flipping = false;
					this.flipToRight = false;
	            	this.idleTicks = 0;
					loon.b.x.b(new RankReminderTask(this));
				}
			}
		}
		else
		{
			// Without a flip, ticks count toward the fling speed computed on release.
			this.dragTicks += 1;
    		
    	    if (this.dragging)
    	    {
    			this.dragSpeed += this.dragDecel;
				
    	        // Speed is clamped at zero once deceleration would reverse it, so a fling never
    	        // turns back.
    	        if (this.dragDecel > 0)
    	        {
    				if (this.dragSpeed > 0)
    				{
    	            	this.dragSpeed = 0;
    				}
    			}
    			else 
    			{
    				if (this.dragSpeed < 0)
    				{
    	            	this.dragSpeed = 0;
    				}
    			}
    	        
    	        this.scrollY = (int) (this.scrollY + this.dragSpeed);
    			
    	        // Settled scroll stays within [minScroll, 0]; the 50-pixel overscroll allowed by
    	        // drag() is clamped back here on the first tick after the lift.
    	        if (this.scrollY < this.minScroll)
    	        {
    	        	this.scrollY = this.minScroll;
    	        }
    	        else if (this.scrollY > 0)
    	        {
    	        	this.scrollY = 0;
    	        }
    			// scrollSaved takes the clamped value, and drag uses it as its base.
    			this.scrollSaved = this.scrollY;
    	    }
		}
	}

	public final void drag(int x, int y)
	{
    	if (x > this.panelX && x < this.panelX + this.background.c())
    	{
    	    // Follows the finger from the last settled scroll: press at y 300 with scrollSaved
    	    // -200 and the finger at 250 gives 250 - (300 + 200) = -250.
    	    this.scrollY = y - (this.dragStartY - this.scrollSaved);
    	    
    	    if (this.scrollY < this.minScroll - 50)
    		{
    	    	this.scrollY = this.minScroll - 50;
    		}
    	    else if (this.scrollY > 50)
    		{
    	    	this.scrollY = 50;
    		}    	
    	}
	}
}
