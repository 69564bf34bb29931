/*
 * A numeric entry dialog kept as one shared instance: an init method sets the starting value, the
 * cap m_max, the title row and an optional description callback, and a set…Item method picks a
 * layout of 1, 2 or 4 labelled value rows. keyPressed is then called for each input. It maps
 * touches on a 6x2 on-screen keypad, or key bits, to edits of m_input, or returns a KeyResult
 * carrying code 2 or 1 and the current value. draw paints the board each frame using the same
 * keypad geometry, so drawn keys match their touch boxes. m_keyPressingIdx is the state the two
 * share: keyPressed sets it and draw highlights that key.
 */
package com.quadator.widget;

import com.quadator.modao.MainCanvas;
import com.quadator.modao.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class InputNumberBoard {
    public static int SUB_AMOUNT =0;
    public static int SUB_TRANSFER =1;
    public static int SUB_EXCHANGE=2;
    public static int SUB_DIVID=3;
    public static int SUB_CUNKUAN=4;
    public static int SUB_COMBINE=5;
    public static int SUB_XIANJIN=6;
    public static int SUB_TAKEOUT=7;
    public static int SUB_SHANGXIAN=8;
    public static int SUB_ZIJIN=9;
    public static int SUB_CUNRU=10;
    public static int SUB_MONEY_AMT=11;
    String title="";

    /**
     * Initial layout values; the constructor replaces startX, startY, width and height from the
     * board image size before any draw or hit test.
     */
    private int startX=320/2;
    private int startY=57;
    private int width=320;
    private int height=224;

    /**
     * Value being entered; every digit path in keyPressed caps it at m_max, and getInput returns
     * it.
     */
    private int m_input;
    private int m_max;
    /**
     * Index 0–11 of the key under a held pointer, or -1; set on press, cleared only on a release
     * inside a key box.
     */
    private int m_keyPressingIdx=-1;

    /**
     * Optional; draw asks it for the description text only in the one-item layout and only when it
     * is not null.
     */
    public InputBoardImpl iInput;

    private Image imgInputBoard;
    private Image imgNumberFrame;

    private Image imgTitle;
    private Image imgSubtitle;


    /**
     * Row in the titles strip, 20 pixels per row; a negative value hides the title.
     */
    private int m_titleIdx;
    /**
     * Cell indexes into the sub-title sheet; a negative value makes draw print the matching name
     * string instead.
     */
    private int m_subTitleIdx;

    private int m_subTitleIdx1;
    private int m_subTitleIdx2;
    private int m_subTitleIdx3;
    /**
     * Layout selector for draw: 1, 2 or 4; any other value draws no value rows, only the keypad.
     */
    public short itemNum;
    public String name1;
    public String name2;
    public String name3;
    public String targetName;
    public int value1;
    public int value2;
    public int value3;

    
    static InputNumberBoard m_instance;
    /**
     * Title row indexes: draw reads the row at y = index*20, so TITLE_POINT_ADD reads from y 40.
     */
    public static final int TITLE_NORMAL=0;
    public static final int TITLE_MONEY_AMT=1;
    public static final int TITLE_POINT_ADD=2;
    public static final int TITLE_BANG_ACTTIME=3;
    private Image imgKeySel;
    
    
    

    /**
     * Lazily creates the shared board, so the first call also runs the constructor's image
     * loading.
     */
    public static InputNumberBoard getIns() {
        if (m_instance == null) {
            m_instance = new InputNumberBoard();
        }
        return m_instance;
    }
    
    public void initDefaultTitle(int max, InputBoardImpl iInput){
        m_input=0;
        m_max=max;
        m_titleIdx=TITLE_NORMAL;
        this.iInput=iInput;
    }
    

    /**
     * Starts pre-filled with the maximum itself.
     */
    public void initDefaultForMaxInput(int max, InputBoardImpl iInput){
        m_input=max;
        m_max=max;
        m_titleIdx=TITLE_NORMAL;
        this.iInput=iInput;
    }

    /**
     * res selects the title row; a negative res hides the title.
     */
    public void initByTitle(int max, int res, InputBoardImpl iInput){
        m_input=0;
        m_max=max;
        m_titleIdx=res;
        this.iInput=iInput;
    }

    /**
     * An initValue above max is reset to 0, not clamped: initValue 700 with max 500 starts at 0,
     * while 500 is kept.
     */
    public void initDefaultTitle(int initValue,int max, InputBoardImpl iInput){
        m_input=initValue;
        if(initValue>max){
            m_input=0;
        }
        m_max=max;
        m_titleIdx=TITLE_NORMAL;
        this.iInput=iInput;
    }

    /**
     * Unlike the three-argument initByTitle, res comes before max here.
     */
    public void initByTitle(int initValue,int res, int max, InputBoardImpl iInput){
        m_input=initValue;
        if(initValue>max){
            m_input=0;
        }
        m_max=max;
        m_titleIdx=res;
        this.iInput=iInput;
    }
    public void setOneItemByRes(int subTitle){
        itemNum=1;
        m_subTitleIdx=subTitle;
    }
    /**
     * The -1 index makes draw print name as text instead of a sub-title image.
     */
    public void setOneItem(String name){
        itemNum=1;
        targetName=name;
        m_subTitleIdx=-1;
    }
    /**
     * draw prints both labels with drawString and uses no sub-title image in this layout.
     */
    public void setTwoItem(String name1,int value1,String name2){
        itemNum=2;
        targetName=name2;
        this.name1=name1;
        this.value1=value1;
    }
    /**
     * Leaves the sub-title indexes as they were; draw prints a name only where its matching index
     * is negative.
     */
    public void setFourItem(String name1,int value1,String name2,int value2,String name3,int value3,String name){
        itemNum=4;
        targetName=name;
        this.name1=name1;
        this.value1=value1;
        this.name2=name2;
        this.value2=value2;
        this.name3=name3;
        this.value3=value3;
    }
    /**
     * Each int label is a cell index into the sub-title sheet; Name labels the editable field.
     */
    public void setFourItem(int name1,int value1,int name2,int value2,int name3,int value3,int Name){
        itemNum=4;
        m_subTitleIdx=Name;
        m_subTitleIdx1=name1;
        this.value1=value1;
        this.m_subTitleIdx2=name2;
        this.value2=value2;
        this.m_subTitleIdx3=name3;
        this.value3=value3;
    }
    /**
     * Keeps m_max, title and layout, so the board can be reused without a new init.
     */
    public void clearInput(){
        m_input=0;
    }
    
    public int getInput(){
        return m_input;
    }

    
    private int titleGap;
    private int keyboardStartY;
    private int keyboardUnitW;
    private int
            keyboardUnitH;
    /**
     * Loads every board image up front except the digit strip, which draw loads on first use.
     */
    public InputNumberBoard() {

        imgInputBoard=Tools.loadImageCommon("/res/pic/newUI/InputBoard/board.png");

        imgNumberFrame=Tools.loadImageCommon("/res/pic/newUI/InputBoard/numberFrame.png");

        imgTitle=Tools.loadImageCommon("/res/pic/newUI/InputBoard/titles.png");
        imgSubtitle=Tools.loadImageCommon("/res/pic/newUI/InputBoard/subTitle.png");

        imgKeySel=Tools.loadImageCommon("/res/pic/newUI/InputBoard/keySel.png");

        NoticeBoard.createAlpha();

        // Centres the board image on the screen. Both branches set titleGap and the keyboard
        // grid sizes that keyPressed and draw rely on.
        if (MainCanvas.MOBILE_SCREEN == 0) {
            startX=(MainCanvas.SCREEN_WIDTH-imgInputBoard.getWidth())>>1;
            startY=(MainCanvas.SCREEN_HEIGHT-imgInputBoard.getHeight())>>1;
            width=imgInputBoard.getWidth();
            height=imgInputBoard.getHeight();
            titleGap=26;
            keyboardStartY =startY+96;
            keyboardUnitW =48;
            keyboardUnitH =48;
        }else{
            startX=(MainCanvas.SCREEN_WIDTH-imgInputBoard.getWidth())>>1;
            startY=(MainCanvas.SCREEN_HEIGHT-imgInputBoard.getHeight())>>1;
            width=imgInputBoard.getWidth();
            height=imgInputBoard.getHeight();
            titleGap=26;
            keyboardStartY =startY+96;
            keyboardUnitW =48;
            keyboardUnitH =48;
        }

    }
    private Image imgDigit;
    /**
     * Touches can overwrite key with a synthetic bit, button boxes return at once, and otherwise
     * the key bits edit m_input. KR_NONE means the board stays open.
     */
    public KeyResult keyPressed(int key) {

        // Keys start 18 pixels into the board; draw uses the same origin.
        int tempKeyboardStartX = startX+18;
        int tempKeyboardStartY = keyboardStartY;
        
        
        
        
            // Twelve keys at a 54-pixel pitch (48 key plus 6 gap): index 7 is column 1, row 1, at
            // origin plus 54 in x and 54 in y. A release inside key i sets key to 1<<i for digits,
            // 0x2000 for key 10 and 0x4000 for key 11, replacing the key passed in.
            for(int i=0;i<12;i++){
                int x= tempKeyboardStartX +(keyboardUnitW +6)*(i%6);
                int y= tempKeyboardStartY +(keyboardUnitH +6)*(i/6);
                //检测触屏 
                if(MainCanvas.getIns().isPointerPressingInBox(x, y, keyboardUnitW , keyboardUnitH )){
                    m_keyPressingIdx=i;
                }

                if(MainCanvas.getIns().isPointerReleasedInBox(x, y, keyboardUnitW , keyboardUnitH , false)){
                    if(i<10){
                        key=1<<i;
                    }else if(i==10){
                        key=0x2000;
                    }else if(i==11){
                        key=0x4000;
                    }
                    m_keyPressingIdx=-1;
                }
            }
            
            // Button boxes are tested before any key bit is applied. The right button and the
            // small box at startX+328 both return code 1.
            if (MainCanvas.getIns().isPointerReleasedInBox(startX + 48, startY + 210, 84,30,false)) {
                return new KeyResult(2, m_input);
            } else if (MainCanvas.getIns().isPointerReleasedInBox(startX + 220, startY + 210,84,30,false)) {
                return new KeyResult(1, m_input);
            } else if(MainCanvas.getIns().isPointerReleasedInBox(startX+328, startY, 26, 26,false)){
                return new KeyResult(1, m_input);
            }else if (key == 0) {
            return KeyResult.KR_NONE; //没有键盘输入
        }
        
        // key bit n enters digit n; 0x2000 removes the last digit, 0x4000 fills in the maximum
        if((key & 0x2000) != 0){
            // Integer division drops the last digit: 1273 becomes 127, and 7 becomes 0.
            m_input /= 10;
            
        }else if((key & 0x4000)!=0){
            m_input = m_max;
            
        }else if ((key & 1) != 0) {
            // A digit is appended only while Tools.getNumWei(m_input) is below 9; otherwise the
            // press jumps to m_max. After appending, a result at or above m_max is capped: with
            // m_input 12 and max 500, pressing 7 gives 127, then 3 gives 1273, which becomes 500.
            if (Tools.getNumWei(m_input) < 9) {
                m_input *= 10;
                if(m_input>=m_max){
                    m_input=m_max;
                }
            } else {
                m_input = m_max;
            }
        } else if ((key & 2) != 0) {
            // The same rule repeats for digits 1 to 9, each testing bit 1<<digit. In this chain
            // only the first match takes effect, in the order 0x2000, 0x4000, then digits 0
            // upward.
            if (Tools.getNumWei(m_input) < 9) {
                m_input = m_input * 10 + 1;
                if(m_input>=m_max){
                    m_input=m_max;
                }
            } else {
                m_input = m_max;
            }
        } else if ((key & 4) != 0) {
            if (Tools.getNumWei(m_input) < 9) {
                m_input = m_input * 10 + 2;
                if(m_input>=m_max){
                    m_input=m_max;
                }
            } else {
                m_input = m_max;
            }
        } else if ((key & 8) != 0) {
            if (Tools.getNumWei(m_input) < 9) {
                m_input = m_input * 10 + 3;
                if(m_input>=m_max){
                    m_input=m_max;
                }
            } else {
                m_input = m_max;
            }
        } else if ((key & 0x10) != 0) {
            if (Tools.getNumWei(m_input) < 9) {
                m_input = m_input * 10 + 4;
                if(m_input>=m_max){
                    m_input=m_max;
                }
            } else {
                m_input = m_max;
            }
        } else if ((key & 0x20) != 0) {
            if (Tools.getNumWei(m_input) < 9) {
                m_input = m_input * 10 + 5;
                if(m_input>=m_max){
                    m_input=m_max;
                }
            } else {
                m_input = m_max;
            }
        } else if ((key & 0x40) != 0) {
            if (Tools.getNumWei(m_input) < 9) {
                m_input = m_input * 10 + 6;
                if(m_input>=m_max){
                    m_input=m_max;
                }
            } else {
                m_input = m_max;
            }
        } else if ((key & 0x80) != 0) {
            if (Tools.getNumWei(m_input) < 9) {
                m_input = m_input * 10 + 7;
                if(m_input>=m_max){
                    m_input=m_max;
                }
            } else {
                m_input = m_max;
            }
        } else if ((key & 0x100) != 0) {
            if (Tools.getNumWei(m_input) < 9) {
                m_input = m_input * 10 + 8;
                if(m_input>=m_max){
                    m_input=m_max;
                }
            } else {
                m_input = m_max;
            }
        }  
        else if ((key & 0x200)!=0) {
            if (Tools.getNumWei(m_input) < 9) {
                m_input = m_input * 10 + 9;
                if(m_input>=m_max){
                    m_input=m_max;
                }
            } else {
                m_input = m_max;
            }
        }
        else if ((0x20000 & key) != 0 || (0x10000 & key) != 0) {
            return new KeyResult(2, m_input);
        } else if ((0x40000 & key) != 0) {
            return new KeyResult(1, m_input);
        } 
        // Edits also return KR_NONE; the caller reads the value through getInput or a later
        // KeyResult.
        return KeyResult.KR_NONE;
    }

    /**
     * Paints in order NoticeBoard's backdrop, the board, the title, the value rows for itemNum,
     * then the keypad, so later parts overlay earlier ones.
     */
    public void draw(Graphics g) {
        
        NoticeBoard.drawAlpha(g);
        
        
        // 20 is Graphics.TOP | Graphics.LEFT (16 | 4).
        g.drawImage(imgInputBoard, startX, startY, 20);

        
        
        if(m_titleIdx>=0) {
            // The offset centres the whole title strip width, then a 140x20 cell is cut from row
            // m_titleIdx.
            int dw = ((width-imgTitle.getWidth())>>1);
            Tools.drawImage(g, imgTitle, 0, m_titleIdx*20, 140, 20, startX+dw, startY+3);
        }

        int dx=startX+10;
        int dy=startY+titleGap+4;
        g.setColor(0);
        // Label columns are 80 and 100 by default, 46 and 225 when MOBILE_SCREEN is 0.
        int subx1=80;
        int subx2=100;
        if (MainCanvas.MOBILE_SCREEN == 0) {
            subx1=46;
            subx2=225;
        }
        if(itemNum==1){

            if(iInput!=null){
                iInput.drawInputDesc(g,dx,dy);
            }
            int y2=dy+30;
            int x2=startX+subx2;
            drawBarInt(g, x2, y2, m_input);
            if(m_subTitleIdx>=0){
                // The sheet holds two 36x16 cells per row: index 5 reads from x 36, y 32, drawn 40
                // pixels left of the bar.
                Tools.drawImage(g, imgSubtitle, m_subTitleIdx%2*36, m_subTitleIdx/2*16, 36, 16, x2-40, y2+3);
            }else{
                g.setColor(0xffcc66);
                g.drawSizedString(targetName, 16,x2-6,y2+2,Graphics.TOP | Graphics.RIGHT);
            }
        }else if(itemNum==2){

            int y2=dy+30;
            int x1=startX+subx1;
            // In the two-item layout the editable bar sits half the board width further right than
            // subx2.
            int x2=startX+subx2+(width>>1);
            drawBarNumber(g, x1, y2, value1);
            // y2+13 minus half the font height puts the label's centre 13 pixels below the bar
            // top.
            g.drawString(name1, x1-7, y2+13-(Tools.fh()>>1), Graphics.TOP | Graphics.RIGHT);
            drawBarInt(g, x2, y2, m_input);
            g.drawString(targetName, x2-7, y2+13-(Tools.fh()>>1), Graphics.TOP | Graphics.RIGHT);
        }else if(itemNum==4){
            //new UI
            int x1=startX+subx1;
            // Two-by-two grid: value1 top left, value2 top right, value3 bottom left, and the
            // editable input bottom right.
            int y1=dy;
            int x2=startX+subx2;
            int y2=dy+30;
            drawBarNumber(g, x1, y1, value1);
            if(m_subTitleIdx1>=0){
                Tools.drawImage(g, imgSubtitle, m_subTitleIdx1%2*36, m_subTitleIdx1/2*16, 36, 16, x1-40, y1+3);
            }else{
                g.setColor(0xffcc66);
                g.drawSizedString(name1, 16, x1-7, y1+2, Graphics.TOP | Graphics.RIGHT);
            }
            drawBarNumber(g, x2, y1, value2);
            if(m_subTitleIdx2>=0){
                Tools.drawImage(g, imgSubtitle, m_subTitleIdx2%2*36, m_subTitleIdx2/2*16, 36, 16, x2-40, y1+3);
            }else{
                g.setColor(0xffcc66);
                g.drawSizedString(name2, 16, x2-7, y1+2, Graphics.TOP | Graphics.RIGHT);
            }
            drawBarNumber(g, x1, y2, value3);
            if(m_subTitleIdx3>=0){
                Tools.drawImage(g, imgSubtitle, m_subTitleIdx3%2*36, m_subTitleIdx3/2*16, 36, 16, x1-40, y2+3);
            }else{
                g.setColor(0xffcc66);
                g.drawSizedString(name3, 16, x1-7, y2+2, Graphics.TOP | Graphics.RIGHT);
            }
            drawBarInt(g ,x2 , y2, m_input);
            if(m_subTitleIdx>=0){
                Tools.drawImage(g, imgSubtitle, m_subTitleIdx%2*36, m_subTitleIdx/2*16, 36, 16, x2-40, y2+3);
            }else{
                g.setColor(0xffcc66);
                g.drawSizedString(targetName, 16,x2-6,y2+2,Graphics.TOP | Graphics.RIGHT);
            }
        }
        if(imgDigit==null)imgDigit=Tools.loadImageCommon("/res/pic/newUI/InputBoard/digit.png");
        dx=startX+18;
        dy= keyboardStartY;
            // 54 equals keyboardUnitW + 6 in keyPressed, so each key is drawn over its touch box.
            int unitGap=54;
            for(int i=0;i<12;i++){
                if(i==m_keyPressingIdx) {
                    Tools.drawImage(g,imgKeySel,dx+unitGap*(i%6),dy+unitGap*(i/6));
                }
                // Digits 0–9 are 13x19 glyphs read at x = i*13 and drawn 17,14 into the key; keys
                // 10 and 11 are 48x48 icons from the row below, at x 0 and 48.
                if(i<6){
                        Tools.drawImage(g,imgDigit,i*13,0,13,19,unitGap*(i%6)+(dx+17),unitGap*(i/6)+(dy+14));
                }else if(i<10) {
                        Tools.drawImage(g,imgDigit,i*13,0,13,19,unitGap*(i%6)+(dx+17),unitGap*(i/6)+(dy+14));
                }else if(i==10){
                    Tools.drawImage(g, imgDigit, 0, 19, 48, 48, dx+unitGap*(i%6), dy+unitGap*(i/6));
                } else{
                    Tools.drawImage(g, imgDigit, 48, 19, 48, 48, dx+unitGap*(i%6), dy+unitGap*(i/6));
                }
            }
    }

    /**
     * From 10,000,000 up the value is shown in truncated units of 10,000 with a W suffix:
     * 12,345,678 shows as 1234W. Negative values never reach that branch and print in full.
     */
    public void drawBarNumber(Graphics g, int x, int y, int num){
        Tools.drawImage(g, imgNumberFrame,x,y);
        g.setColor(0xffffff);
        
        String s = num + "";
        if((num/10000000) >= 1) {
            s = (num/10000) + "W";
        }
        g.drawSizedString(s, 16, x+4, y+3, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Editable bar: same frame as drawBarNumber, but the value is comma-grouped and coloured by
     * size.
     */
    public void drawBarInt(Graphics g, int x, int y, int intValue){
        Tools.drawImage(g,imgNumberFrame,x,y);
        drawIntWithColor(g,x+4,y+3,intValue);
    }


    /**
     * Colour steps at 10,000, 100,000 and 1,000,000. The colour is set back to 0 at the end so
     * later drawing starts from black.
     */
    public static void drawIntWithColor(Graphics g,int x,int y,int intValue){
        int color;
        if(intValue<10000){
            color = 0xffffff;
        }else if(intValue<100000){
            color = 0xa8ff;
        }else if(intValue<1000000){
            color = 0xe251;
        }else {
            color = 0xff0012;
        }

        g.setColor(color);
        String resStr;
        String temp=intValue+"";
        int len=temp.length();
        if(len>3){
            // A comma goes before each index i above 0 where i%3 equals len%3: for 1234567, len 7
            // gives start 1, so commas go before indexes 1 and 4, giving 1,234,567.
            int start=len%3;
            StringBuffer sb=new StringBuffer();
            for(int i=0;i<len;++i) {
                if(i!=0&&i%3==start)  {//逗号
                    sb.append(",");
                }
                sb.append(temp.charAt(i));
            }
            resStr=sb.toString();
            
        }else{
            resStr=temp;
        }

        g.drawSizedString(resStr, 16, x, y, Graphics.TOP | Graphics.LEFT);

        g.setColor(0);
    }

}
