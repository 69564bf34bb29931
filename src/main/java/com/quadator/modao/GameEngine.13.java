package com.quadator.modao;
import com.quadator.widget.KeyResult;
import com.quadator.widget.NoticeBoard;
import com.quadator.widget.PopupList;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Part of the GameEngine class: scene drawing, world map, minimap, main menu,
// expression picker and skill table loading. Other members live in the other parts.
public class GameEngine
{
    // 世界地图
    private WorldMap[] world;
    private short nworld;	    // 世界地图场景数目
    private int wcind;		// 目标传送点
    private int wmind;		// 所在传送点
    private Image m_imgWorld;	// 世界地图背景信息图
    private Image m_imgWInfo;	// 世界地图指位图标
    private void drawScene(Graphics g)
    {
        if(m_map.IsOK())
        {
            //----------------------------------------------------------------------
            // 画地图部分
            // m_map.drawSimple == 图层1
            // m_map.drawMapObject == 图层2
            // m_map.drawTop == Top
            //----------------------------------------------------------------------
            m_map.drawSimple(g);

            if(m_role.m_bShowMissionArrow)
                m_map.drawMissionArrow(g);

            m_map.drawTrans(g);
            m_map.drawMapObject(g);


            drawNPC(g);
            drawEnemy(g);

            // Players are not drawn while m_subst is 2.
            if (m_subst != 2)
            {
                PlayerManager.getIns(this).drawPlayers(g);
            }

            showflower(g);
            showCoin(g);
            showProtechny(g);

            // The top layer is drawn after the map objects, NPCs, enemies, players and effects so
            // that it covers them. Names and speech text come after it so they stay visible.
            m_map.drawTop(g);

            moveBlocked();
            drawNPCName(g);

            if(MainCanvas.m_opti_showName || isInDXSL())
            {
                PlayerManager.getIns(this).drawPlayersName(g);
            }
            if (!isInDXSL())
            {
                PlayerManager.getIns(this).drawPlayersSay(g);
            }
            if(m_mini)
                refreshMinimap(g);
            m_map.drawName(g, m_role.posx, m_role.posy);

            if (m_map.mid==332)
            	drawYaochi(g);
            //----------------------------------------------------------------------
            // 显示宠物图片
            //----------------------------------------------------------------------
            drawCharPet(g);
            drawFooter(g);
            if(m_unitBody != null)
                m_unitBody.draw(g);
            if(m_unitOther != null)
            {
                for(int i = 0;i < m_unitOther.length;i ++)
                    m_unitOther[i].draw(g);
            }

            //顺序sort
            PlayerManager.getIns(this).rearrangePlayers();
        }
    }

    private void drawYaochi(Graphics g)
    {
    	int startx = 673, starty = 0;
    	if (MainCanvas.MOBILE_SCREEN==0)
    		startx += MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0;
    	// The panel is four text rows tall and runs from startx to the right screen edge. A single
    	// running-text line is drawn just below it.
    	int w = MainCanvas.SCREEN_WIDTH-startx, h = Tools.DEFAULT_LINE_GAP*4;
    	int gap = Tools.DEFAULT_LINE_GAP;
    	g.setClip(startx, starty, w, h);
    	NoticeBoard.drawAlpha(g);
    	g.setColor(0xffffff);
    	g.drawString("当前积分:", startx, starty, Graphics.LEFT|Graphics.TOP);
    	g.setColor(0x18FF00);
    	g.drawString(""+yaochiV1, startx, starty+gap, Graphics.LEFT|Graphics.TOP);
    	g.setColor(0xffffff);
    	g.drawString("可兑经验:", startx, starty+gap+gap, Graphics.LEFT|Graphics.TOP);
    	g.setColor(0x00FFF6);
    	g.drawString(""+yaochiV2, startx, starty+gap+gap+gap, Graphics.LEFT|Graphics.TOP);
    	
    	g.setClip(startx, starty+h+1, w, Tools.DEFAULT_LINE_GAP);
    	NoticeBoard.drawAlpha(g);
    	String msg = "点击OK可挑战更高积分区域";
    	Tools.DrawRunText(g, msg, startx, starty+h+1, w, Graphics.HCENTER, 0x18FF00);
    }

    private void refreshMinimap(Graphics g)
    {
        int dx = m_map.mapw*size_mini_map;
        int dy = m_map.maph*size_mini_map;
        int dw;

        // 这些地图不显示小地图
        if (m_map.mid == 280 || m_map.mid == 332 || m_map.mid == 345)
            return;
        
        {
        	if (m_isInKuafu || m_map.isNewSizeMap())
        	{
        		g.drawImage(imgFoot06, MainCanvas.SCREEN_WIDTH-99, 0, Graphics.LEFT|Graphics.TOP);
        		dw = 98;
        	}
        	else
        	{
        		g.drawImage(imgFoot05, MainCanvas.SCREEN_WIDTH-66, 0, Graphics.LEFT|Graphics.TOP);
        		dw = 66;
        	}
        	// Created only once, sized from the map that is current at that moment.
        	if(miniImg==null)
        		miniImg = Image.createImage(dx+2, dy+2);
        }

        // minif asks for the static map to be drawn again into the off-screen buffer. The 1-pixel
        // black margin around it comes from the +2 size and the (1,1) start.
        if(minif)
        {
            Graphics bufg = miniImg.getGraphics();
            int x = 0;
            int y = 0;
            bufg.setColor(0x000000);
            bufg.fillRect(x, y, dx +2, dy+2);

            x ++;
            y ++;

            m_map.drawMini(bufg, x, y);
            bufg.setColor(0xff0000);
            minif = false;
        }

        
        int ty = 0;
        int mapwInMini = m_map.mapw*size_mini_map;
        // Centres the map image inside the frame, which is dw wide. For example, with dw 66 and a
        // 25-tile-wide map (50 px): miniX = SCREEN_WIDTH - 50 - 8.
        int miniX = MainCanvas.SCREEN_WIDTH-mapwInMini -((dw-mapwInMini)>>1);
        g.drawImage(miniImg,miniX,
                2, Graphics.LEFT|Graphics.TOP);

        //画小地图NPC
        g.setColor(0xff0000);
        for(int i = 0;i < nnpc;i ++)
        {
            // NPC slots up to nnpc are used without a null check, unlike the enemy slots below.
            CNPC npc = npcs[i];
            int x = miniX + npc.posx *size_mini_map;
            int y = npc.posy *size_mini_map + ty+1;
            g.drawLine(x-1,y,x+1,y);
            g.drawLine(x,y-1,x,y+1);
        }

        //画怪物
        g.setColor(0xffff00);
        for(int i = 0;i < nenemy;i ++)
        {
            Enemy enemy = enemys[i];
            if(enemy != null)
            {
                int x = miniX + enemy.posx*size_mini_map;
                int y = enemy.posy*size_mini_map + ty + 1;
                g.drawLine(x-1,y,x+1,y);
                g.drawLine(x,y-1,x,y+1);
            }
        }

        //十字架点
        g.setColor(0x00ff00);
        int x = miniX + m_role.posx*size_mini_map;
        int y = m_role.posy*size_mini_map + ty + 1;
        g.drawLine(x,y-1,x,y+1);
        g.drawLine(x-1,y,x+1,y);
    }

    private void drawBattleRem(Graphics g)
    {
        // The red border shows only on even loop counts, so it blinks while in battle.
        if(m_inbat && m_loopcnt%2 == 0)
        {
            g.setColor(0xff0000);
            g.drawRect(1,1,MainCanvas.SCREEN_WIDTH-2,MainCanvas.SCREEN_HEIGHT-2);
        }
    }

    public String findScene(int mid)
    {
        for(int i = 0;i < nworld;i ++)
            if(world[i].id == mid)
                return world[i].name;
        // Returns null for an id that is not in the world table.
        return null;
    }

    /**
     * 根据场景id找到世界地图配置索引
     */
    private int findWorldmap(int mid)
    {
        int i;
        for (i = 0; i < nworld; i++)
            if (world[i].id == mid)
                return i;
        // Returns -1 when no world entry has this id.
        return -1;
    }

    // dir: 0上 1左 2下 3右
    private int findWorldmap(int cind, int dir)
    {
        int find = -1;
        if(dir == 0)
        {
            for(int i = 0;i < nworld;i ++)
            {
                if(i != cind && !isHideArea(world[i].id))
                {
                    if(world[i].wx == world[cind].wx && world[i].wy < world[cind].wy)
                    {
                        if(find >= 0)
                        {
                            if(world[i].wy > world[find].wy)
                                find = i;
                        }
                        else
                            find = i;
                    }
                }
            }
        }
        else if(dir == 1)
        {
            for(int i = 0;i < nworld;i ++)
            {
                if(i != cind && !isHideArea(world[i].id))
                {
                    if(world[i].wy == world[cind].wy && world[i].wx < world[cind].wx)
                    {
                        if(find >= 0)
                        {
                            if(world[i].wx > world[find].wx)
                                find = i;
                        }
                        else
                            find = i;
                    }
                }
            }
        }
        else if(dir == 2)
        {
            for(int i = 0;i < nworld;i ++)
            {
                if(i != cind && !isHideArea(world[i].id))
                {
                    if(world[i].wx == world[cind].wx && world[i].wy > world[cind].wy)
                    {
                        if(find >= 0)
                        {
                            if(world[i].wy < world[find].wy)
                                find = i;
                        }
                        else
                            find = i;
                    }
                }
            }
        }
        else
        {
            for(int i = 0;i < nworld;i ++)
            {
                if(i != cind && !isHideArea(world[i].id))
                {
                    if(world[i].wy == world[cind].wy && world[i].wx > world[cind].wx)
                    {
                        if(find >= 0)
                        {
                            if(world[i].wx < world[find].wx)
                                find = i;
                        }
                        else
                            find = i;
                    }
                }
            }
        }

        return find;
    }

    /**
     * 处理世界地图逻辑
     */
    private void handleWorldMap()
    {
        boolean gonext = false;
        int offx = 274;
        int offy = 61;
        if (MainCanvas.MOBILE_SCREEN==0)
        {
        	offx += MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0;
        	offy += MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0;
        	offx += 0;
        	offy += 2;
        }
        // 相应触屏点击事件
        for (int i = 0; i < world.length; i++)
        {
            if (SetPointKeyPos(offx + world[i].wx, offy + world[i].wy, 30, 16, false))
            {
                if (!isHideArea(world[i].id))
                {
                    // 点击两次当选择既确定。
                    if (wcind != i)
                    {
                        wcind = i;
                    }
                    else
                    {
                        gonext = true;
                    }
                }
            }
        }
        // 按键逻辑
        if (press(4096) || touchMapUp())
        {
            int next = findWorldmap(wcind, 0);
            if (next >= 0)
            {
                wcind = next;
            }
        }
        else if (press(32768) || touchMapDown())
        {
            int next = findWorldmap(wcind, 2);
            if (next >= 0)
            {
                wcind = next;
            }
        }
        else if (press(8192) || touchMapLeft())
        {
            int next = findWorldmap(wcind, 1);
            if (next >= 0)
            {
                wcind = next;
            }
        }
        else if (press(16384) || touchMapRight())
        {
            int next = findWorldmap(wcind, 3);
            if (next >= 0)
            {
                wcind = next;
            }
        }
        else if (press(262144))
        {
            backMain();
        }
        else if (gonext || press(131072) || press(65536) || touchMapCenter())
        {
            // Both world-map images are released and nulled before leaving the screen. They must
            // be loaded again before drawWorldMap is used next.
            m_imgWorld.destroy();
            m_imgWInfo.destroy();
            m_imgWorld = null;
            m_imgWInfo = null;
            backMain();

            if (world[wcind].id == 1001)
            {
                autoPath(18, 13, 4);
            }
            else
                autoPath(world[wcind].id, -1, -1);
        }
    }

    /**
     * 按右
     */
    private boolean touchMapRight()
    {
        boolean z = false;
        // The touch direction pad only exists on MOBILE_SCREEN 0. Elsewhere these checks always
        // return false.
        if (MainCanvas.MOBILE_SCREEN==0)
        {
        	z = SetPointKeyPos(175+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0), 227+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0), 78, 58, false);
        }
        return z;
    }
    /**
     * 按左
     */
    private boolean touchMapLeft()
    {
        boolean z = false;
        if (MainCanvas.MOBILE_SCREEN==0)
        {
        	z = SetPointKeyPos(30+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0), 228+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0), 78, 58, false);
        }
        return z;
    }
    /**
     * 按下
     */
    private boolean touchMapDown()
    {
        boolean z = false;
        if (MainCanvas.MOBILE_SCREEN==0)
        {
        	z = SetPointKeyPos(114+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0), 290+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0), 55, 78, false);
        }
        return z;
    }
    /**
     * 按上
     */
    private boolean touchMapUp()
    {
        boolean z = false;
        if (MainCanvas.MOBILE_SCREEN==0)
        {
        	z = SetPointKeyPos(114+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0), 143+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0), 55, 78, false);
        }
        return z;
    }
    /**
     * 确定
     */
    private boolean touchMapCenter()
    {
        boolean z = false;
        if (MainCanvas.MOBILE_SCREEN==0)
        {
        	z = SetPointKeyPos(113+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0), 226+(MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0), 56, 58, false);
        }
        return z;
    }

    public boolean isHideArea(int id)
    {
        // Areas 131–142, 152–156 and 157 cannot be picked on the world map, either by touch or by
        // direction search.
        return id == 157 || (id >= 152 && id <= 156) || (id >= 131 && id <= 142);
    }

    // 处理NPC列表
    private void handleNPClist()
    {
        KeyResult kr = PopupList.getIns().keyPressed(MainCanvas.getIns().m_key_push);
        if (kr.key == 2)
        {
            // Indexes outside the current NPC count are ignored.
            if (kr.value < nnpc)
            {
                reqOpenInteract(npcs[kr.value].id);
            }
        }
        else if (kr.key == 1)
        {
            m_subst = 0;
        }
    }

    // 画世界地图
    private void drawWorldMap(Graphics g)
    {
        MainCanvas.drawST_BK(g,"世界地图","确定","返回");
        g.setColor(0x000000);

    	String s = world[wcind].name;
        if (world[wcind].level > 0)
            s += " 等级" + world[wcind].level;
        int offx = 274;
        int offy = 61;
        int subx=0,suby=0;
        int submx,i;
        if (MainCanvas.MOBILE_SCREEN==0)
        {
        	submx = (MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_X:0);
        	i = (MainCanvas.MOBILE_CENTER?MainCanvas.CENTER_Y:0);
        	offx = submx + 272;
        	offy = i + 61 + 6;
        	int dx = submx+12;
        	int dy = i + 63;
        	int w = 250;
        	subx=8;
        	suby=-6;
            drawNoteBar3(g, dx, dy, s, w, Graphics.LEFT | Graphics.TOP, 0xffffff);
            MainCanvas.drawSelectBack(g,submx+14, i + 47 + 64, w, 298);
        	MainCanvas.getIns().DrawArrowUp(g,114+submx, 146 + i);
        	MainCanvas.getIns().DrawArrowDown(g,112+submx, 309 + i);
        	MainCanvas.getIns().DrawArrowLeft(g,29+submx, 232 + i);
        	MainCanvas.getIns().DrawArrowRight(g,191+submx, 232 + i);
        	MainCanvas.getIns().DrawArrowCenter(g,111+submx, 231 + i);
        }

        //世界地图
        g.drawImage(m_imgWorld, offx,offy, Graphics.LEFT | Graphics.TOP);

        //所在地图指针
        if (world[wmind].wx != 0 || world[wmind].wy != 0)
        {
        	// In the pointer sheet, x 0–10 is the current-location pointer. The two target frames
        	// start at x 10 and x 44.
        	Tools.drawImage(g, m_imgWInfo, 0, 0, 10, 21, offx+world[wmind].wx+subx,offy+world[wmind].wy+suby);
        }
        
        if (world[wcind].wx != 0 || world[wcind].wy != 0)
        {
            // 目标地图指针根据loop闪烁，交替画两张图
            int tick = m_loopcnt / 2 % 2;
            if (tick == 0)
            {
            	Tools.drawImage(g, m_imgWInfo, 10, 0, 34, 21, world[wcind].wx-3+offx,offy+world[wcind].wy-3);
            }
            else
            {
            	Tools.drawImage(g, m_imgWInfo, 44, 0, 33, 21, world[wcind].wx-3+offx,offy+world[wcind].wy-3);
            }
        }
    }

	private void drawNPClist(Graphics g)
	{}

    // ============================ UI ：选择表情 ====================================================
    private Image imgFace;
    static int faceStartX = 100;
    static int faceStartY = 100;
    static int faceGapX = 71;
    static int faceGapY = 75;

    KeyResult handleInputExp(int sel)
    {
        int sx = faceStartX;
        int sy = faceStartY;
        int gapx = faceGapX;
        int gapy = faceGapY;
        for(int i = 0;i < 50;i ++)
        {
            // The grid has 9 cells per row. With 50 faces this gives 5 full rows and a sixth row
            // of 5. Each 70×70 hit box starts 25 px up and left of the cell's drawing position.
            if(SetPointKeyPos(i%9 * gapx + sx - 25, i/9 * gapy + sy - 25, 70, 70, false))
            {
                // Tapping a different face returns key 6 to move the selection. Tapping the face
                // that is already selected returns key 2 to confirm it.
                if(sel != i)
                {
                    return new KeyResult(6, i);
                }
                else
                {
                    return new KeyResult(2, sel);
                }
            }
        }
        if(press(65536) || press(131072))
        {
            return new KeyResult(2, sel);
        }
        else if(press(262144))
        {
            return new KeyResult(1, sel);
        }
        return KeyResult.KR_NONE;
    }

    // 在指定坐标画表情
    public void drawExpression(Graphics g, int select, int x, int y)
    {
        // The sheet holds 25×25 faces, 9 per row. For example, select 10 reads from (25,25).
        int sx = select%9 * 25;
        int sy = select/9 * 25;
        if(imgFace == null)
            imgFace = Tools.loadImage("/res/pic/exps.png");
        Tools.drawImage(g, imgFace, sx, sy, 25, 25, x, y);
    }

    public void drawInputExpression(Graphics g, int select)
    {
        if(imgFace == null)
            imgFace = Tools.loadImage("/res/pic/exps.png");
        MainCanvas.drawST_BK(g,"选择表情","确定","返回");
        int startx = faceStartX;
        int starty = faceStartY;
        int dx = startx;
        int dy = starty;
        int gapx = faceGapX;
        int gapy = faceGapY;
        // 表情选择框闪烁效果
        int clo = m_loopcnt % 2;
        // The selection frame is a 36×36 cell at sheet row y=150. It alternates between two frames
        // every loop, and it is drawn 5 px up and left so it surrounds the 25 px face.
        Tools.drawImage(g, imgFace, clo * 36, 150, 36, 36, select % 9 * gapx + dx - 5, (select / 9) * gapy + dy - 5);
        for (int i = 0; i < 50; i++)
        {
            int dx1 = startx + (i % 9) * gapx;
            int dy1 = starty + (i / 9) * gapy;
            int sx = (i % 9) * 25;
            int sy = (i / 9) * 25;
            Tools.drawImage(g, imgFace, sx, sy, 25, 25, dx1, dy1);
        }

    }


    //=================================================================
    private void drawMainMenu(Graphics g)
    {
    	MainCanvas.drawST_BK(g,"主菜单","确定","返回");
    	if(imgMenu==null)
    	{
    		imgMenu = Tools.loadImage("/res/pic/mmenu.png");
    	}

        int unitw = menuUnitW;
        int unith = menuUnitH;
        // Centres the four columns horizontally. For example, with a cell width of 178 the grid
        // takes 712 px, so sx1 = (SCREEN_WIDTH - 712) / 2.
        int sx1 = (MainCanvas.SCREEN_WIDTH-(unitw<<2))>>1;
        int sy1 = menuStartY;
        int sx = 0;
        int sy = 0;
        if (MainCanvas.MOBILE_SCREEN==0)
        	sx += 463;

        // 画边框 16格
        MainCanvas.drawBox(g,sx1-3,sy1-3,(unitw<<2)+6,(unith<<2)+6,0x624e2b);
        for(int i = 0;i < 16;i ++)
        {
        	// Items are numbered down each column: i/4 is the column and i%4 is the row. So item 4
        	// is the top of the second column, and item 12 is the top of the fourth.
        	int startX = i / 4;
        	int startY = i % 4;
        	int cx = startX*62+4;
        	int cy = startY*31+2;
        	int dx = sx1+startX*unitw;
        	int dy = sy1+startY*unith;
            // The normal button background is at sx and the highlighted one is one cell width to
            // its right. On MOBILE_SCREEN 0 both are read from a source area 463 px to the right.
            if (i != m_menusel)
                g.drawRegion(imgBtmenu5, sx, sy, menuUnitW,menuUnitH, Sprite.TRANS_NONE, dx, dy, Graphics.LEFT | Graphics.TOP);
            else
    			g.drawRegion(imgBtmenu5, sx+menuUnitW, sy, menuUnitW,menuUnitH, Sprite.TRANS_NONE, dx, dy, Graphics.LEFT | Graphics.TOP);
        	// Icons are 62×29 cells in mmenu.png, placed on a 62×31 grid with a (4,2) offset, and
        	// centred in the button. For example, (178-62)/2 = 58 px.
        	g.drawRegion(imgMenu, cx, cy, 62, 29, Sprite.TRANS_NONE, (dx+((unitw-62)>>1)), dy+((unith-29)>>1), Graphics.LEFT | Graphics.TOP);

            if(m_guideTeamStep == 1 && m_guideTeam && i==1)
            {
                drawGuideArrowVer(g, dx, dy, GUIDE_TEAM[m_guideTeamStep]);
            }

            if(m_guideTaskStep == 1 && i == 12)
            {
                drawGuideArrowHor(g, dx, dy, GUIDE_TASK[m_guideTaskStep]);
            }

            if(m_guidePackFullStep == 1 && i == 4)
            {
                drawGuideArrowHor(g, dx, dy, GUIDE_PACKFULL[m_guidePackFullStep]);
            }
        }

        // Popup组建
        if(m_gstate == 1)
            PopupList.getIns().draw(g);
    }
    
	/**
	 * Each map tile becomes 2×2 minimap pixels. Marker positions are multiplied by the same
	 * factor.
	 */
	static short size_mini_map = 2;
	
    public int findSkillType(int id)
    {
        int tmp = 3;
        // The 33–47 check must come first. Ids below 33 and from 48 to 50 give 0, 51–70 give 1,
        // and 71–121 give 2. Everything else, including 33–47, gives 3.
        if(id>=33 && id<=47)
            tmp = 3;
        else if(id<=50)
            tmp = 0;
        else if(id<=70)
            tmp = 1;
        else if(id<=121)
            tmp = 2;
        return tmp;
    }

    private void initSkill()
    {
        InputStream is = null;
        byte[] tdata = new byte[3072];
        try
        {
            is = Tools.loadCommon("/res/dat/skill.dat");
        } catch (Exception e)
        {
            Tools.printD("open skill.dat error!");
        }

        try
        {
            // The file starts with a 2-byte record count. One read of up to 3072 bytes follows, so
            // every record must fit in that buffer. Each record is a 2-byte id, a 1-byte name
            // length and then the name bytes.
            is.read(tdata, 0, 2);
            int num = Tools.readShort(tdata, 0);
            is.read(tdata, 0, 3072);
            int pos = 0;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < num; i++)
            {
                int id = Tools.readShort(tdata, pos);
                pos+=2;
                int nlen = tdata[pos++];
                String name = Tools.readString(tdata, pos, nlen);
                pos+=nlen;
            	this.addSkillDef(id, name);
                sb.append("<id=\"" + id + "\" name=\"" + name +"\"/>| ");
            }
            Tools.print(sb.toString());
            is.close();
        }
        catch (IOException e)
        {
        }
    }

    private void addSkillDef(int id, String name)
    {
    	// The list is created on the first definition.
    	if (m_skills==null)
    		m_skills = new Vector();
    	for (int i = 0; i < m_skills.size(); i++)
    	{
			SkillDef sd = (SkillDef) m_skills.elementAt(i);
			// A duplicate id only replaces the stored name. The entry keeps its first position in
			// m_skills.
			if (sd.id==id)
			{
				sd.name = name;
				return;
			}
		}
    	SkillDef sd = new SkillDef();
    	sd.id = (short) id;
    	sd.name = name;
    	m_skills.addElement(sd);
    }

    // ========================== 引导相关 =======================================
    public static final String[] GUIDE_TEAM;
    public byte m_guideTeamStep;
    public boolean m_guideTeam;

    public static final String[] GUIDE_TASK;
    public byte m_guideTaskStep;

    public static final String[] GUIDE_PACKFULL;
    public byte m_guidePackFullStep;

    // ============================== 数据定义 =================================
    public Image imgFoot05,imgFoot06;
    private Image imgMenu;
    public Image miniImg,imgBtmenu5;
    private Vector m_skills;
    private boolean m_mini;
    private int m_menusel;
    private boolean minif;
    public static Role m_role;
    public MapUnit m_unitBody;
    public MapUnit[] m_unitOther;
    public Map m_map;
    public boolean m_inbat;
    public int m_loopcnt;

    // 界面状态
    private int m_gstate;

    // 主菜单布局
    static int menuUnitW = 178;
    static int menuUnitH = 75;
    static int menuStartY = 98;

    public boolean m_isInKuafu;
    
    private CNPC[] npcs;
    private byte nnpc;
    public static int m_subst;
    private Enemy[] enemys;
    private byte nenemy;
    
    private int yaochiV1,yaochiV2;
}
