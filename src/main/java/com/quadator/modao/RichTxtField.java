/*
 * Holds one line of styled text as up to 20 units, each with a kind in type, its content in
 * fieldDef and an offset in dx and dy. getFieldLineWidth measures the line from its last unit.
 */
package com.quadator.modao;

//for 带样式字符串
public class RichTxtField{
		public String name;
		public int lineCnt;
		final int MAX_CNT = 20;
		public int unitCnt;
		public int[] type;
		public FieldDef[] fieldDef;
		public int[] dx;
		public int[] dy;
		public int rid;
		public boolean isGm;
		public  int faceId; 
		public int frameIdx;
		
        /**
         * Fills all 20 slots up front so units can be written without null checks.
         */
        public RichTxtField(){
        	type = new int[MAX_CNT];
        	fieldDef = new FieldDef[MAX_CNT] ;
        	dx = new int[MAX_CNT];
        	dy = new int[MAX_CNT];
        	for (int i = 0; i < MAX_CNT; i++) {
        		fieldDef[i] =new FieldDef();
        		fieldDef[i].str = new String();
			}        	
        }

   		/**
   		 * One unit's content: its text, or the item and ids for non-text kinds.
   		 */
   		class FieldDef{ 
   			String str; 
   			int pId; 
   			ShopItem item; 
			int expId;
   			};
   		/**
   		 * Width is the last unit's dx plus its own width: measured text for type 1, 34 for type 2,
   		 * and 26 for type 3. For example, a type-2 unit at dx 50 gives 84; with no units, or an
   		 * unknown type, the result is 0.
   		 */
   		public int getFieldLineWidth()
   		{
   			int dw=0;
   			if(this.unitCnt>0)
   			{
   				int lastIdx=this.unitCnt-1;
   				if(this.type[lastIdx]==1)
   					dw=this.dx[lastIdx]+Tools.getW(this.fieldDef[lastIdx].str);
   				else if(this.type[lastIdx]==2)
       					dw=this.dx[lastIdx]+34;
   				else if(this.type[lastIdx]==3)
   					dw=this.dx[lastIdx]+26;
   			}
   			return dw;
   		}
   		
}
