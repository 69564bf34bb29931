/*
 * Holds a clip-based animation parsed from a .dat byte stream: rectangles cut from one shared
 * image, frames built from those rectangles, and actions that play sequences of frames. init or
 * initByScreen loads the image and data, and LoadAnimation fills clips, frames and actions in that
 * order. After loading, the current action is chosen with SetCurAni and drawn with one of the Draw
 * methods. Most playback queries and all drawing act on the action at m_CurAni, so an action must
 * be selected before its loop flag is set or its frame is jumped.
 */
package com.quadator.modao;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Animation
{
	private byte m_nActions; // 总动作数
	private Action[] m_Actions; // 总动作
	private byte m_nFrames; // 总帧数
	private Frame[] m_Frames; // 总帧
	private short m_nClips; // 总片区
	/**
	 * Each row holds four shorts read from the data, and every Frame receives this same array.
	 */
	private short[][] m_Clips; // 所有片区(m_nClips * 4)
	public boolean m_isdisplay = true;
	private Image img_clip;

	private byte m_CurAni = 0; // 当前动作
	/**
	 * Remembered so that SetCurAni rewinds an action to frame 0 only when the selection actually
	 * changes. It starts at 0, so the first SetCurAni(0) does not rewind.
	 */
	private byte m_OldAni = 0; // 上一个动作

	/**
	 * Each copy gets its own Action objects from clone2, so playback position can differ per copy.
	 * Frames, clips and the image are the same references as in this instance, and m_CurAni and
	 * m_OldAni start at 0 in the copy.
	 */
	public Animation clone3()
	{
		Animation ae = new Animation();
		ae.m_nActions = this.m_nActions;
		ae.m_Actions = new Action[ae.m_nActions];
		for (int i = 0; i < m_nActions; i++)
		{
			ae.m_Actions[i] = this.m_Actions[i].clone2();
		}
		ae.m_Frames = this.m_Frames;
		ae.m_nFrames = this.m_nFrames;
		ae.m_nClips = this.m_nClips;
		ae.m_Clips = this.m_Clips;
		ae.img_clip = this.img_clip;
		return ae;
	}

	public int getHeight()
	{
		return this.m_Actions[m_CurAni].getHeight();
	}

	public int getWidth()
	{
		return this.m_Actions[m_CurAni].getWidth();
	}

	public void getHalf()
	{
	}

	public void Setisdisplay(boolean b)
	{
		m_isdisplay = b;
	}

	/**
	 * Adds up the second value of each row of the given action's frame info. The action is picked
	 * by uint, not by the current action.
	 */
	public int getTimes(int uint)
	{
		int i = 0;
		for (int j = 0; j < this.m_Actions[uint].m_FrameInfo.length; j++)
		i += this.m_Actions[uint].m_FrameInfo[j][1];
		return i;
	}

	public void init(String imagename, String datname)
	{
		Image frame = Tools.loadImageCommon("/res/pic/" + imagename + ".png");
		init(frame, datname);
	}

	/**
	 * Same steps as init(Image, String), but the image and data come through Tools.loadImage and
	 * Tools.load instead of their Common variants.
	 */
	public void initByScreen(String imagename, String datname)
	{
		Image image = Tools.loadImage("/res/pic/" + imagename + ".png");
		this.SetClipImg(image);
		try
		{
			InputStream is = Tools.load("/res/ani/" + datname + ".dat");
			if (is == null)
				Tools.print("animation initByScreen is " + is + "  , dat = " + datname);
			// LoadAnimation parses from offset 0 of the whole stream contents.
			byte[] data = Tools.readAll(is);
			LoadAnimation(data, 0);
			is.close();
		}
		catch (Exception e)
		{
			Tools.print("Open /res/ani/" + datname + ".dat error!");
		}
		this.SetLoop(true);
		this.SetCurAni(0);
	}

	public void init(Image frame, String datname)
	{
		this.SetClipImg(frame);
		try
		{
			InputStream is = Tools.loadCommon("/res/ani/" + datname + ".dat");
			if (is == null)
				Tools.print("animation init is " + is + "  , dat = " + datname);
			byte[] data = Tools.readAll(is);
			LoadAnimation(data, 0);
			is.close();
		}
		catch (Exception e)
		{
			Tools.print("Open /res/ani/" + datname + ".dat error!");
		}
		// The loop flag is set on whichever action is current before SetCurAni(0) runs. Load
		// errors are only printed.
		this.SetLoop(true);
		this.SetCurAni(0);
	}

	public void free()
	{
		this.img_clip = null;
	}

	/**
	 * Indices at or above m_nActions fall back to 0: with 3 actions, SetCurAni(5) selects action
	 * 0. Re-selecting the current action keeps its frame position.
	 */
	public void SetCurAni(int uint)
	{
		m_CurAni = (byte) ((uint >= m_nActions) ? 0 : uint);
		if (m_OldAni != m_CurAni)
		{
			m_OldAni = m_CurAni;
			m_Actions[m_CurAni].JumpFrame(0);
		}
	}

	/**
	 * Values greater than the action's frame total restart it at frame 0.
	 */
	public void setCurAniFrame(int fm)
	{
		if (fm <= m_Actions[m_CurAni].GetFrameTotal())
			m_Actions[m_CurAni].JumpFrame((byte) fm);
		else
			m_Actions[m_CurAni].JumpFrame(0);

	}

	public void Reset()
	{
		for (int i = 0; i < m_nActions; i++)
		{
			m_Actions[i].Reset();
		}
	}

	/**
	 * Rewinds the action at m_CurAni to frame 0, whatever ani_id is.
	 */
	public void Reset(int ani_id)
	{
		m_Actions[m_CurAni].JumpFrame(0);
	}

	/**
	 * Past the last action, SetCurAni wraps to 0: with 3 actions and current 2, the next is 0.
	 */
	public void NextAni()
	{
		SetCurAni(m_CurAni + 1);
	}

	public byte GetCurAni()
	{
		return m_CurAni;
	}

	public int GetFrameTotal(int ani_id)
	{
		return m_Actions[ani_id].GetFrameTotal();
	}

	public int GetFrameNum(int ani_id)
	{
		return m_Actions[ani_id].GetFrameNum();
	}

	public byte GetFrameNo()
	{
		return m_Actions[m_CurAni].GetFrameNo();
	}

	public boolean IsEnd()
	{
		return m_Actions[m_CurAni].IsEnd();
	}

	public void SetLoop(boolean is_loop)
	{
		m_Actions[m_CurAni].SetLoop(is_loop);
	}

	public void SetClipImg(Image img)
	{
		this.img_clip = img;
	}

	/**
	 * Reads from pos_n in this order: one clip count byte and four two-byte shorts per clip, then
	 * a frame count byte, then an action count byte. Each Frame and each Action parses itself and
	 * returns the next offset. Any exception is printed and leaves whatever was filled so far.
	 */
	public void LoadAnimation(byte[] data, int pos_n)
	{
		try
		{
			int pos = pos_n;
			byte[] idata = data;

			// 读取所有片区
			m_nClips = idata[pos];
			// The clip count is treated as unsigned, so byte -56 becomes 200.
			if (m_nClips < 0)
				m_nClips += 0x100;
			pos += 1;
			m_Clips = new short[m_nClips][4];
			for (int j = 0; j < m_nClips; j++)
			{
				for (int k = 0; k < 4; k++)
				{
					m_Clips[j][k] = Tools.readShort(idata, pos);
					pos += 2;
				}
			}

			// 读取所有帧
			m_nFrames = idata[pos];
			pos += 1;
			m_Frames = new Frame[m_nFrames];

			for (int j = 0; j < m_nFrames; j++)
			{
				m_Frames[j] = new Frame();
				pos = m_Frames[j].LoadFrame(idata, pos);
				m_Frames[j].SetClips(this.m_Clips);
			}

			// 读取所有动作
			m_nActions = idata[pos];
			pos += 1;
			m_Actions = new Action[m_nActions];

			for (int j = 0; j < m_nActions; j++)
			{
				m_Actions[j] = new Action();
				pos = m_Actions[j].LoadAction(idata, pos);
				m_Actions[j].SetFrames(this.m_Frames);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Nothing is drawn when hidden through Setisdisplay(false) or before any actions are loaded.
	 */
	public void DrawAni(Graphics g, int x, int y, int trans)
	{
		if (!m_isdisplay)
		{ return; }
		if (m_Actions == null || m_Actions[m_CurAni] == null)
		{ return; }
		this.m_Actions[m_CurAni].Draw(g, img_clip, x, y, (short) trans);
	}

	public void DrawAniX(Graphics g, int x, int y, int trans)
	{
		if (!m_isdisplay)
		{ return; }
		if (m_Actions == null || m_Actions[m_CurAni] == null)
		{ return; }
		this.m_Actions[m_CurAni].DrawX(g, img_clip, x, y, (short) trans);
	}

	public void DrawAni(Graphics g, int frame_no, int x, int y, int trans)
	{
		if (!m_isdisplay)
		{ return; }
		this.m_Actions[m_CurAni].Draw(g, img_clip, frame_no, x, y, (short) trans);
	}

	/**
	 * The action is selected first because SetLoop and the draw both act on m_CurAni.
	 */
	public void DrawAni(Graphics g, int ani_id, int x, int y, boolean IsLoop, int trans)
	{
		if (!m_isdisplay)
		{ return; }
		this.SetCurAni((byte) ani_id);
		this.SetLoop(IsLoop);
		this.DrawAni(g, x, y, trans);
	}

	public void DrawAniX(Graphics g, int ani_id, int x, int y, boolean IsLoop, int trans)
	{
		if (!m_isdisplay)
		{ return; }
		this.SetCurAni((byte) ani_id);
		this.SetLoop(IsLoop);
		this.DrawAniX(g, x, y, trans);
	}

	public void DrawAniTicker(Graphics g, int x, int y, int trans, boolean isTicker)
	{
		if (!m_isdisplay)
		{ return; }
		this.m_Actions[m_CurAni].DrawTicker(g, img_clip, x, y, (short) trans, isTicker);
	}

	/**
	 * Selects the action, jumps to frame_no and draws. Unlike the other draw methods it changes
	 * the selection even while hidden, though the final DrawAni still honours m_isdisplay.
	 */
	public void DrawFrame(Graphics g, int ani_id, int frame_no, int x, int y, int trans)
	{
		this.SetCurAni(ani_id);
		this.m_Actions[m_CurAni].JumpFrame((byte) frame_no);
		this.DrawAni(g, x, y, trans);
	}

	public void dump(int i)
	{
		this.m_Actions[i].dump();
	}

	/**
	 * Only drops the image reference through free; the parsed data stays.
	 */
	public void destroy()
	{
		free();
	}
}
