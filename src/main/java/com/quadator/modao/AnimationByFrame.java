/*
 * Plays animations made of separate PNG files named by a path prefix plus a number, drawing one
 * image per call and advancing afterwards. init preloads every frame into frameImgs and sets
 * loadOnce. initByFrame and reSet keep only the current image and fetch the next one after each
 * draw, and initBySequence steps through a list of file numbers. curFrame, timer and isEnded are
 * shared by drawAni and drawAnchorAniByFrame. Once isEnded is set, every draw method does nothing
 * until reSet or initBySequence clears it.
 */
package com.quadator.modao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimationByFrame
{
	/**
	 * File numbers that drawAniBySequence plays in order; curSeqIdx indexes into it.
	 */
	public int[] sequence;
	public int maxSeqNum;
	public int curSeqIdx;

	private Image curFrameImg;
	private Image nextFrameImg;

	private int aniPosX;
	private int aniPosY;

	private int maxFrame;
	private int curFrame;

	private String framePath; // 帧路径(前缀)

	private boolean isLoop; // 是否循环播放
	private boolean isEnded;

	private Image[] frameImgs;
	/**
	 * Set by init. When true, drawAni reads frameImgs instead of curFrameImg.
	 */
	boolean loadOnce;

	private int anchorX, anchorY;
	/**
	 * When set, images are drawn with their top-left at the position minus the anchor instead of
	 * centred.
	 */
	private boolean anchorSeted;
	private boolean hasSpeed;
	/**
	 * Number of draw calls each frame stays on screen, used only when hasSpeed is set.
	 */
	private int spd;
	private int timer;

	/**
	 * Loads files path0.png up to path(max-1).png at once. A null entry is skipped by drawAni but
	 * still counted as a frame.
	 */
	public void init(String path, int max)
	{
		loadOnce = true;
		this.maxFrame = max;
		frameImgs = new Image[maxFrame];
		for (int i = 0; i < max; i++)
		{
			frameImgs[i] = Tools.loadImageCommon(path + i + ".png");
		}
	}

	/**
	 * Only reSet writes it here, setting it to 0.
	 */
	public int sid;

	/**
	 * Loads only the first listed file; each later one is loaded when drawAniBySequence reaches
	 * it.
	 */
	public void initBySequence(String path, int[] sequence)
	{
		this.framePath = path;
		this.sequence = sequence;
		maxSeqNum = sequence.length;
		this.isEnded = false;
		curSeqIdx = 0;
		this.curFrameImg = Tools.loadImageCommon(framePath + sequence[curSeqIdx] + ".png");
	}

	/**
	 * Draws centred on the setPos position, then loads the next listed file. With sequence {0,2,4}
	 * the calls show 0.png, 2.png, 4.png and, when looping, 0.png again. Without looping, the
	 * first image is reloaded and isEnded stops further drawing.
	 */
	public void drawAniBySequence(Graphics g)
	{
		if (!isEnded)
		{
			int ancOffX = this.curFrameImg.getWidth() / 2;
			int ancOffY = this.curFrameImg.getHeight() / 2;

			Tools.drawImage(g, this.curFrameImg, this.aniPosX - ancOffX, this.aniPosY - ancOffY);

			this.curSeqIdx++;
			if (this.curSeqIdx >= maxSeqNum)
			{
				if (this.isLoop)
				{
					this.curSeqIdx = 0;
					this.nextFrameImg = Tools.loadImageCommon(framePath + sequence[curSeqIdx] + ".png");
					this.curFrameImg = this.nextFrameImg;
				}
				else
				{
					this.curSeqIdx = 0;
					this.nextFrameImg = Tools.loadImageCommon(framePath + sequence[curSeqIdx] + ".png");
					this.curFrameImg = this.nextFrameImg;
					isEnded = true;
				}
			}
			else
			{
				this.nextFrameImg = Tools.loadImageCommon(framePath + sequence[curSeqIdx] + ".png");
				this.curFrameImg = this.nextFrameImg;
			}
		}
	}

	/**
	 * Lazy mode: only the current frame image is held, starting with frame 0 through reSet. If
	 * init ran earlier on this object, loadOnce stays true and drawAni keeps using the preloaded
	 * array.
	 */
	public void initByFrame(String path, int maxFrame)
	{
		this.framePath = path;
		this.maxFrame = maxFrame;
		reSet();
	}

	public void setLoop(boolean isLoop)
	{
		this.isLoop = isLoop;
	}

	public void setPos(int posX, int posY)
	{
		this.aniPosX = posX;
		this.aniPosY = posY;
	}

	public void setAnchor(int anchorX, int anchorY)
	{
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		anchorSeted = true;
	}

	/**
	 * With slowRate 3, drawAni advances on every third call, so each frame is shown three times.
	 */
	public void setAniSlowRate(int slowRate)
	{
		this.hasSpeed = true;
		this.spd = slowRate;
	}

	/**
	 * Draws the current frame at (posX, posY), ignoring setPos. Without an anchor the image is
	 * centred: a 40x20 image at (100, 100) is drawn from (80, 90).
	 */
	public void drawAni(Graphics g, int posX, int posY)
	{
		if (!this.isEnded)
		{
			if (this.loadOnce)
			{

				if (anchorSeted)
				{
					if (this.frameImgs[this.curFrame] != null)
					{
						Tools.drawImage(g, this.frameImgs[this.curFrame], posX - anchorX, posY - anchorY);
					}
				}
				else
				{
					if (this.frameImgs[this.curFrame] != null)
					{
						int ancOffX = this.frameImgs[this.curFrame].getWidth() / 2;
						int ancOffY = this.frameImgs[this.curFrame].getHeight() / 2;
						Tools.drawImage(g, this.frameImgs[this.curFrame], posX - ancOffX, posY - ancOffY);
					}
				}
			}
			else
			{
				if (anchorSeted)
				{
					if (this.curFrameImg != null)
					{
						Tools.drawImage(g, this.curFrameImg, posX - anchorX, posY - anchorY);
					}
				}
				else
				{
					if (this.curFrameImg != null)
					{
						int ancOffX = this.curFrameImg.getWidth() / 2;
						int ancOffY = this.curFrameImg.getHeight() / 2;
						Tools.drawImage(g, this.curFrameImg, posX - ancOffX, posY - ancOffY);
					}
				}
			}

			// The timer counts draw calls, and the frame moves on only when the timer reaches a
			// multiple of spd.
			if (this.hasSpeed)
			{
				timer++;
				if (timer % spd == 0)
				{
					this.curFrame++;
				}
			}
			else
			{
				this.curFrame++;
			}

			if (this.loadOnce)
			{
				if (this.curFrame >= maxFrame)
				{
					if (isLoop)
					{
						this.curFrame = 0;
					}
					else
					{
						// After a non-looping run, curFrame is -1, which getCurFrame reports.
						// isEnded keeps it from being used as an index.
						this.curFrame = -1;
						isEnded = true;
					}
					if (this.hasSpeed)
					{
						timer = 0;
					}
				}
			}
			else
			{
				if (this.curFrame >= maxFrame)
				{
					if (isLoop)
					{
						if (this.hasSpeed)
						{
							timer = 0;
						}
						this.curFrame = 0;
						// In lazy mode the image is fetched through ImageManager after every call.
						// When the timer has not advanced the frame, the same file name is
						// requested again.
						this.nextFrameImg = ImageManager.getIns().getImage(framePath + this.curFrame + ".png");
						this.curFrameImg = this.nextFrameImg;
					}
					else
					{
						// Frame 0 is loaded before ending so that curFrameImg holds the first
						// image; then curFrame is set to -1.
						this.curFrame = 0;
						this.nextFrameImg = ImageManager.getIns().getImage(framePath + this.curFrame + ".png");
						this.curFrameImg = this.nextFrameImg;
						if (this.hasSpeed)
						{
							this.timer = 0;
						}
						this.curFrame = -1;
						isEnded = true;
					}
				}
				else
				{
					this.nextFrameImg = ImageManager.getIns().getImage(framePath + this.curFrame + ".png");
					this.curFrameImg = this.nextFrameImg;
				}
			}

		}
	}

	/**
	 * Same stepping as drawAni, but the whole image is drawn with drawRegion so trans can rotate
	 * or mirror it; anchor 20 is TOP|LEFT. Centring uses the untransformed width and height.
	 */
	public void drawAni(Graphics g, int posX, int posY, int trans)
	{
		if (!this.isEnded)
		{

			if (this.loadOnce)
			{
				if (anchorSeted)
				{

					if (this.frameImgs[this.curFrame] != null)
					{
						g.drawRegion(this.frameImgs[this.curFrame], 0, 0, this.frameImgs[this.curFrame].getWidth(),
								this.frameImgs[this.curFrame].getHeight(), trans, posX - anchorX, posY - anchorY, 20);
					}

				}
				else
				{

					if (this.frameImgs[this.curFrame] != null)
					{
						int ancOffX = this.frameImgs[this.curFrame].getWidth() / 2;
						int ancOffY = this.frameImgs[this.curFrame].getHeight() / 2;

						g.drawRegion(this.frameImgs[this.curFrame], 0, 0, this.frameImgs[this.curFrame].getWidth(),
								this.frameImgs[this.curFrame].getHeight(), trans, posX - ancOffX, posY - ancOffY, 20);
					}
				}
			}
			else
			{
				if (anchorSeted)
				{

					if (this.curFrameImg != null)
					{
						g.drawRegion(this.curFrameImg, 0, 0, this.curFrameImg.getWidth(), this.curFrameImg.getHeight(),
								trans, posX - anchorX, posY - anchorY, 20);
					}

				}
				else
				{

					if (this.curFrameImg != null)
					{
						int ancOffX = this.curFrameImg.getWidth() / 2;
						int ancOffY = this.curFrameImg.getHeight() / 2;

						g.drawRegion(this.curFrameImg, 0, 0, this.curFrameImg.getWidth(), this.curFrameImg.getHeight(),
								trans, posX - ancOffX, posY - ancOffY, 20);

					}
				}
			}

			if (this.hasSpeed)
			{
				timer++;
				if (timer % spd == 0)
				{
					this.curFrame++;
				}
			}
			else
			{
				this.curFrame++;
			}

			if (this.loadOnce)
			{
				if (this.curFrame >= maxFrame)
				{
					if (isLoop)
					{
						this.curFrame = 0;
					}
					else
					{
						this.curFrame = -1;
						isEnded = true;
					}
					if (this.hasSpeed)
					{
						timer = 0;
					}
				}
			}
			else
			{
				if (this.curFrame >= maxFrame)
				{
					if (isLoop)
					{
						if (this.hasSpeed)
						{
							timer = 0;
						}
						this.curFrame = 0;
						this.nextFrameImg = ImageManager.getIns().getImage(framePath + this.curFrame + ".png");
						this.curFrameImg = this.nextFrameImg;
					}
					else
					{
						this.curFrame = 0;
						this.nextFrameImg = ImageManager.getIns().getImage(framePath + this.curFrame + ".png");
						this.curFrameImg = this.nextFrameImg;
						if (this.hasSpeed)
						{
							this.timer = 0;
						}
						this.curFrame = -1;
						isEnded = true;
					}
				}
				else
				{
					this.nextFrameImg = ImageManager.getIns().getImage(framePath + this.curFrame + ".png");
					this.curFrameImg = this.nextFrameImg;
				}
			}

		}
	}

	/**
	 * Uses the setPos position and always centres, ignoring setAnchor and setAniSlowRate. It loads
	 * each next frame through Tools.loadImageCommon rather than ImageManager, and it moves the
	 * same curFrame as drawAni.
	 */
	public void drawAnchorAniByFrame(Graphics g)
	{
		if (!this.isEnded)
		{
			int ancOffX = this.curFrameImg.getWidth() / 2;
			int ancOffY = this.curFrameImg.getHeight() / 2;

			Tools.drawImage(g, this.curFrameImg, this.aniPosX - ancOffX, this.aniPosY - ancOffY);

			this.curFrame++;
			if (this.curFrame >= maxFrame)
			{
				if (isLoop)
				{
					this.curFrame = 0;
					this.nextFrameImg = Tools.loadImageCommon(framePath + this.curFrame + ".png");
					this.curFrameImg = this.nextFrameImg;
				}
				else
				{
					this.curFrame = 0;
					this.nextFrameImg = Tools.loadImageCommon(framePath + this.curFrame + ".png");
					this.curFrameImg = this.nextFrameImg;
					this.curFrame = -1;
					isEnded = true;
				}
			}
			else
			{
				this.nextFrameImg = Tools.loadImageCommon(framePath + this.curFrame + ".png");
				this.curFrameImg = this.nextFrameImg;
			}
		}
	}

	public boolean isEnd()
	{
		return this.isEnded;
	}

	/**
	 * Rewinds to frame 0 and reloads it by file name; timer is not cleared here.
	 */
	public void reSet()
	{
		this.isEnded = false;
		this.curFrame = 0;
		this.curFrameImg = Tools.loadImageCommon(framePath + this.curFrame + ".png");
		sid = 0;
	}

	public int getCurFrame()
	{
		return curFrame;
	}
}
