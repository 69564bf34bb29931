package com.quadator.modao;

/**
 * Each req method writes a sub-op into byte 0, then its arguments in a fixed order, then sends
 * them under a command id. Every request under the same id must keep a distinct sub-op.
 */
public class GameEngine {
	public static MainCanvas m_parent;

	/**
	 * This buffer is shared by every request, so each call overwrites what the previous one wrote.
	 * Only the first n bytes passed to sendCmd go out, and any bytes past that are left over from
	 * earlier calls.
	 */
	public static byte[] m_sendbuf;

	public void reqEquipedYuanshen() {
		m_sendbuf[0] = 2;
		m_parent.sendCmd(286, m_sendbuf, 1);
	}

	public void reqYuanshenDressUp(int pos) {
		m_sendbuf[0] = 3;
		// The (byte) cast keeps only the low 8 bits, so pos 200 goes out with the same bits as
		// -56. Every single-byte argument in this class has this limit.
		m_sendbuf[1] = (byte) pos;
		m_parent.sendCmd(286, m_sendbuf, 2);
	}

	public void reqYuanshenDressDown(int pos) {
		m_sendbuf[0] = 4;
		m_sendbuf[1] = (byte) pos;
		m_parent.sendCmd(286, m_sendbuf, 2);
	}

	public void reqYuanshenLock(int pos) {
		m_sendbuf[0] = 5;
		m_sendbuf[1] = (byte) pos;
		m_parent.sendCmd(286, m_sendbuf, 2);
	}

	public void reqYuanshenUnlock(int pos, String pass) {
		int cur = 0;
		m_sendbuf[cur++] = 6;
		m_sendbuf[cur++] = (byte) pos;

		// The length prefix counts bytes at two per character, so "abc" gives 6 and 1+1+2+6 = 10
		// bytes are sent. An empty password sends 4 bytes, and a null one throws before anything
		// is sent.
		int sz = pass.length() * 2;
		Tools.appendShort(m_sendbuf, cur, sz);
		cur += 2;
		Tools.appendString(m_sendbuf, cur, pass);
		cur += sz;
		m_parent.sendCmd(286, m_sendbuf, cur);
	}

	public void reqYuanshenDrop(int pos) {
		m_sendbuf[0] = 7;
		m_sendbuf[1] = (byte) pos;
		m_parent.sendCmd(286, m_sendbuf, 2);
	}

	public void reqYuanshenSort() {
		m_sendbuf[0] = 8;
		m_parent.sendCmd(286, m_sendbuf, 1);
	}

	public void reqYsQueryZhuhun(int ysIdx, int kongPos, int hunIdx) {
		int cur = 0;
		m_sendbuf[cur++] = 20;
		m_sendbuf[cur++] = (byte) ysIdx;
		m_sendbuf[cur++] = (byte) kongPos;
		// The hun index is two bytes, giving 5 bytes in total. reqYsExecZhuhun uses the same
		// layout and differs only in sub-op 21.
		Tools.appendShort(m_sendbuf, cur, hunIdx);
		cur += 2;
		m_parent.sendCmd(286, m_sendbuf, cur);
	}

	public void reqYsExecZhuhun(int ysIdx, int kongPos, int hunIdx) {
		int cur = 0;
		m_sendbuf[cur++] = 21;
		m_sendbuf[cur++] = (byte) ysIdx;
		m_sendbuf[cur++] = (byte) kongPos;
		Tools.appendShort(m_sendbuf, cur, hunIdx);
		cur += 2;
		m_parent.sendCmd(286, m_sendbuf, cur);
	}

	public void reqYsRemoveHun(int ysIdx, int kongPos) {
		int cur = 0;
		m_sendbuf[cur++] = 22;
		m_sendbuf[cur++] = (byte) ysIdx;
		m_sendbuf[cur++] = (byte) kongPos;
		m_parent.sendCmd(286, m_sendbuf, cur);
	}

	public void reqPagoda() {
		m_sendbuf[0] = 1;
		m_parent.sendCmd(248, m_sendbuf, 1);
	}

	public void reqPagodaClimb(int curFloor, int topSel) {
		m_sendbuf[0] = 2;
		m_sendbuf[1] = (byte) curFloor;
		m_sendbuf[2] = (byte) topSel;
		m_parent.sendCmd(248, m_sendbuf, 3);
	}

	public void reqPagodaTenthClimb(int curFloor, int topSel) {
		m_sendbuf[0] = 3;
		m_sendbuf[1] = (byte) curFloor;
		m_sendbuf[2] = (byte) topSel;
		m_parent.sendCmd(248, m_sendbuf, 3);
	}

	public void reqStTower() {
		m_sendbuf[0] = 1;
		m_parent.sendCmd(293, m_sendbuf, 1);
	}

	public void reqGainSettleReward(int towerType){
		m_sendbuf[0] = 2;
		m_sendbuf[1] = (byte)towerType;
		m_parent.sendCmd(293,m_sendbuf,2);
	}
	
	public void reqGetStTowerFloorInfo(int towerType){
		m_sendbuf[0] = 3;
		m_sendbuf[1] = (byte)towerType;
		m_parent.sendCmd(293, m_sendbuf, 2);
	}

	public void reqFightCurFloor(int towerType, int curFloor) {
		int cur = 0;
		m_sendbuf[cur++] = 4;
		m_sendbuf[cur++] = (byte) towerType;
		// Here the floor takes two bytes, 4 bytes in total. In reqPagodaClimb the floor is only
		// one byte.
		Tools.appendShort(m_sendbuf, cur, curFloor);
		cur += 2;
		m_parent.sendCmd(293, m_sendbuf, cur);
	}

	public void reqOpenBless(int pos){
		m_sendbuf[0] = 6;
		m_sendbuf[1] = (byte)pos;
		m_parent.sendCmd(293, m_sendbuf, 2);
	}
	
	public void reqTowerRank(int curTower){
		m_sendbuf[0] = 7;
		m_sendbuf[1] = (byte)curTower;
		m_parent.sendCmd(293, m_sendbuf, 2);
	}
	
	public void reqGetRankReward(int curTower){
		m_sendbuf[0] = 8;
		m_sendbuf[1] = (byte)curTower;
		m_parent.sendCmd(293, m_sendbuf, 2);
	}
	
	public void reqTowerShop(int tab){
		// The sub-op is derived from the tab, so tab 0 sends 10. Tabs 0 to 6 map to 10 to 16, but
		// tab 7 would send 17, the sub-op that reqTowerExchange uses.
		m_sendbuf[0] = (byte)(tab + 10);
		m_parent.sendCmd(293, m_sendbuf, 1);
	}
	
	public void reqTowerExchange(int tab,int buyIdx,int num){
		m_sendbuf[0] = 17;
		m_sendbuf[1] = (byte)tab;
		m_sendbuf[2] = (byte)buyIdx;
		// The count is one byte, so values above 127 wrap when sent.
		m_sendbuf[3] = (byte)num;
		m_parent.sendCmd(293, m_sendbuf, 4);
	}
	
	public void reqYibao() {
		m_sendbuf[0] = 1;
		m_parent.sendCmd(294, m_sendbuf, 1);
	}

	public void reqKanyu() {
		m_sendbuf[0] = 2;
		m_parent.sendCmd(294, m_sendbuf, 1);
	}

	public void reqKanyuX() {
		m_sendbuf[0] = 3;
		m_parent.sendCmd(294, m_sendbuf, 1);
	}

	public void reqYinGe() {
		m_sendbuf[0] = 4;
		m_parent.sendCmd(294, m_sendbuf, 1);
	}

	public void reqYinGeExchange(int idx, int num) {
		int cur = 0;
		m_sendbuf[cur++] = 5;
		m_sendbuf[cur++] = (byte) idx;
		m_sendbuf[cur++] = (byte) num;
		m_parent.sendCmd(294, m_sendbuf, cur);
	}

	public void reqBaoGe() {
		m_sendbuf[0] = 6;
		m_parent.sendCmd(294, m_sendbuf, 1);
	}

	public void reqYibaoAttrs(int idx) {
		int cur = 0;
		m_sendbuf[cur++] = 7;
		m_sendbuf[cur++] = (byte) idx;
		m_parent.sendCmd(294, m_sendbuf, cur);
	}

	public void reqYibaoExec(int op, int idx) {
		int cur = 0;
		// The caller supplies the sub-op itself, so it must pick a value no other request under
		// 294 already uses.
		m_sendbuf[cur++] = (byte) op;
		m_sendbuf[cur++] = (byte) idx;
		m_parent.sendCmd(294, m_sendbuf, cur);
	}

	public void reqShuolingData() {
		m_sendbuf[0] = 14;
		m_parent.sendCmd(294, m_sendbuf, 1);
	}

	public void reqSLYanhua(int zlIdx, int stIdx, int xgIdx, int itemIdx) {
		int cur = 0;
		m_sendbuf[cur++] = 15;
		m_sendbuf[cur++] = (byte) zlIdx;
		m_sendbuf[cur++] = (byte) stIdx;
		m_sendbuf[cur++] = (byte) xgIdx;
		Tools.appendShort(m_sendbuf, cur, itemIdx);
		cur += 2;
		m_parent.sendCmd(294, m_sendbuf, cur);
	}

	public void reqZhenlingEqp(int zlIdx, boolean eqp) {
		int cur = 0;
		m_sendbuf[cur++] = 16;
		m_sendbuf[cur++] = (byte) zlIdx;
		// The flag goes out as 1 for true and 0 for false.
		m_sendbuf[cur++] = (byte) (eqp ? 1 : 0);
		m_parent.sendCmd(294, m_sendbuf, cur);
	}

	public void reqXiuxing(int op) {
		// The sub-op comes straight from the caller, and nothing is added after it.
		m_sendbuf[0] = (byte) op;
		m_parent.sendCmd(295, m_sendbuf, 1);
	}

	public void reqXiuxingGetTask(int idx) {
		m_sendbuf[0] = 10;
		m_sendbuf[1] = (byte) idx;
		m_parent.sendCmd(295, m_sendbuf, 2);
	}

	public void reqXiuxingFinishTask() {
		m_sendbuf[0] = 11;
		m_parent.sendCmd(295, m_sendbuf, 1);
	}

	public void reqWudao(int idx, int state) {
		m_sendbuf[0] = 12;
		m_sendbuf[1] = (byte) idx;
		m_sendbuf[2] = (byte) state;
		m_parent.sendCmd(295, m_sendbuf, 3);
	}

	public void reqWudaoGet() {
		m_sendbuf[0] = 13;
		m_parent.sendCmd(295, m_sendbuf, 1);
	}

	public void reqMonthSign(int op) {
		// The sub-op comes from the caller, and the request is 1 byte. Sub-ops 3, 5, 6, 7 and 9
		// are built by the methods below.
		m_sendbuf[0] = (byte) op;
		m_parent.sendCmd(280, m_sendbuf, 1);
	}

	public void reqMonthSignBuyFinish(int month, int day) {
		m_sendbuf[0] = 3;
		m_sendbuf[1] = (byte) month;
		m_sendbuf[2] = (byte) day;

		m_parent.sendCmd(280, m_sendbuf, 3);
	}

	public void reqMonthSignDayTip(int month, int day) {
		m_sendbuf[0] = 5;
		m_sendbuf[1] = (byte) month;
		m_sendbuf[2] = (byte) day;

		m_parent.sendCmd(280, m_sendbuf, 3);
	}

	public void reqMonthSignCommitPet(int petIdx) {
		m_sendbuf[0] = 6;
		m_sendbuf[1] = (byte) petIdx;

		m_parent.sendCmd(280, m_sendbuf, 2);
	}

	public void reqMonthSignCommitItem(int idx) {
		int cur = 0;
		m_sendbuf[cur++] = 7;
		// The item index takes two bytes after the sub-op, 3 bytes in total.
		Tools.appendShort(m_sendbuf, cur, idx);
		cur +=2;
		m_parent.sendCmd(280, m_sendbuf, cur);
	}

	public void reqMonthSignAchieveReward(int idx) {
		int cur = 0;
		m_sendbuf[cur++] = 9;
		m_sendbuf[cur++] = (byte) idx;
		m_parent.sendCmd(280, m_sendbuf, cur);
	}

	// 外观
	public void reqOutlookSys(int op) {
		// The sub-op comes from the caller. Sub-ops 11 to 19 are built by the methods below.
		m_sendbuf[0] = (byte) op;
		m_parent.sendCmd(281, m_sendbuf, 1);
	}

	public void reqOutlookActive(int tab, int item, int subsel) {
		int idx = 0;
		m_sendbuf[idx++] = 11;
		m_sendbuf[idx++] = (byte) tab;
		m_sendbuf[idx++] = (byte) item;
		m_sendbuf[idx++] = (byte) subsel;
		m_parent.sendCmd(281, m_sendbuf, idx);
	}

	public void reqOutlookUse(int tab, int item, int subsel) {
		int idx = 0;
		m_sendbuf[idx++] = 12;
		m_sendbuf[idx++] = (byte) tab;
		m_sendbuf[idx++] = (byte) item;
		m_sendbuf[idx++] = (byte) subsel;
		m_parent.sendCmd(281, m_sendbuf, idx);
	}

	public void reqOutlookCancle(int tab, int item, int subsel) {
		int idx = 0;
		m_sendbuf[idx++] = 13;
		m_sendbuf[idx++] = (byte) tab;
		m_sendbuf[idx++] = (byte) item;
		m_sendbuf[idx++] = (byte) subsel;
		m_parent.sendCmd(281, m_sendbuf, idx);
	}

	public void reqShenbingJiefeng(int aIdx) {
		int cur = 0;
		m_sendbuf[cur++] = 14;
		m_sendbuf[cur++] = (byte) aIdx;
		m_parent.sendCmd(281, m_sendbuf, cur);
	}

	public void reqShenbingKaifeng(int aIdx) {
		int cur = 0;
		m_sendbuf[cur++] = 15;
		m_sendbuf[cur++] = (byte) aIdx;
		m_parent.sendCmd(281, m_sendbuf, cur);
	}

	// 隐藏时装
	public void reqPersonalHide(int subsel, boolean hide) {
		int idx = 0;
		m_sendbuf[idx++] = 16;
		m_sendbuf[idx++] = (byte) subsel;
		m_sendbuf[idx++] = (byte) (hide ? 1 : 0);
		m_parent.sendCmd(281, m_sendbuf, idx);
	}

	public void reqFbSkinRiseStar(int tab, int item, int subsel) {
		int idx = 0;
		// Item 3 switches the sub-op from 17 to 18. The item is still sent in byte 2 in both
		// cases.
		m_sendbuf[idx++] = (byte) ((item == 3) ? 18 : 17);
		m_sendbuf[idx++] = (byte) tab;
		m_sendbuf[idx++] = (byte) item;
		m_sendbuf[idx++] = (byte) subsel;
		m_parent.sendCmd(281, m_sendbuf, idx);
	}

	public void reqFbSkinRefresh(int tab, int item, int subsel, int attrIdx) {
		int idx = 0;
		m_sendbuf[idx++] = 19;
		m_sendbuf[idx++] = (byte) tab;
		m_sendbuf[idx++] = (byte) item;
		m_sendbuf[idx++] = (byte) subsel;
		m_sendbuf[idx++] = (byte) attrIdx;
		m_parent.sendCmd(281, m_sendbuf, idx);
	}

	// 潘多拉
	public void reqPandoraEnter(int op) {
		// The sub-op comes from the caller. Sub-ops 3 to 7 are built by the methods below.
		m_sendbuf[0] = (byte) op;
		m_parent.sendCmd(282, m_sendbuf, 1);
	}

	public void reqPandoraBank(int type) {
		m_sendbuf[0] = 3;
		m_sendbuf[1] = (byte) type;
		m_parent.sendCmd(282, m_sendbuf, 2);
	}

	public void reqPandoraOpenOnce(boolean useTB) {
		int idx = 0;
		m_sendbuf[idx++] = 4;
		m_sendbuf[idx++] = (byte) (useTB ? 1 : 0);
		m_parent.sendCmd(282, m_sendbuf, idx);
	}

	public void reqPandoraOpenTenth(boolean useTB) {
		int idx = 0;
		m_sendbuf[idx++] = 5;
		m_sendbuf[idx++] = (byte) (useTB ? 1 : 0);
		m_parent.sendCmd(282, m_sendbuf, idx);
	}

	public void reqPandoraOpenAll(boolean useTB) {
		int idx = 0;
		m_sendbuf[idx++] = 6;
		m_sendbuf[idx++] = (byte) (useTB ? 1 : 0);
		m_parent.sendCmd(282, m_sendbuf, idx);
	}

	public void reqPandoraExchange(int idx, int num) {
		int cur = 0;
		m_sendbuf[cur++] = 7;
		m_sendbuf[cur++] = (byte) idx;
		m_sendbuf[cur++] = (byte) num;
		m_parent.sendCmd(282, m_sendbuf, cur);
	}
}
