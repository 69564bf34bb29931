package com.quadator.modao;

/**
 * Builds the client's outgoing requests. Each method writes its payload into the shared m_sendbuf
 * from offset 0, then hands the command id, the buffer and a byte count to m_parent.sendCmd. Every
 * narrow field is cast with (byte), which keeps only the low 8 bits: 200 arrives as -56 and 300 as
 * 44.
 */
public class GameEngine {
    public static MainCanvas m_parent;

    /**
     * One static buffer is reused by every request, and each call overwrites it from the start.
     * Two requests must not be built at once. The buffer must hold the longest payload, including
     * the variable-length string requests.
     */
    public static byte[] m_sendbuf;

    /**
     * While this is set, reqQueryHot shows a tip and sends nothing.
     */
    public boolean m_isInKuafu;

    public void reqAnswerMatch(int result, int groupId) {
        int n = 0;
        m_sendbuf[n++] = 1;
        m_sendbuf[n++] = (byte) result;
        // appendInt writes a 4-byte field at n, which is why n is advanced by 4 right after. The
        // same pairing holds for every appendInt below.
        Tools.appendInt(m_sendbuf, n, groupId);
        n += 4;
        m_parent.sendCmd(33, m_sendbuf, n);
    }

    public void reqEnterContest(int suffRank, int myRank) {
        int n = 0;
        m_sendbuf[n++] = (byte) suffRank;
        Tools.appendInt(m_sendbuf, n, myRank);
        n += 4;
        m_parent.sendCmd(251, m_sendbuf, n);
    }

    /**
     * Opcodes 1 to 4 of command 252 share the layout [op, suffRank, ...]. Here the third byte is a
     * fixed 1 where the answer requests put the answer.
     */
    public void reqContestPermission(int suffRank, int step) {
        int n = 0;

        m_sendbuf[n++] = 1; // Optype
        m_sendbuf[n++] = (byte) suffRank;
        m_sendbuf[n++] = 1;

        int tid = step;
        Tools.appendInt(m_sendbuf, n, tid);
        n += 4;
        m_parent.sendCmd(252, m_sendbuf, n);
    }

    public void reqAnswerContest(int answer, int suffRank, int step) {
        int n = 0;
        m_sendbuf[n++] = 2; // Optype
        m_sendbuf[n++] = (byte) suffRank;
        m_sendbuf[n++] = (byte) answer;

        int tid = step;
        Tools.appendInt(m_sendbuf, n, tid);
        n += 4;
        m_parent.sendCmd(252, m_sendbuf, n);
    }

    public void reqConfirmContest(int answer, int suffRank, int step) {
        int n = 0;
        m_sendbuf[n++] = 3; // Optype
        m_sendbuf[n++] = (byte) suffRank;
        m_sendbuf[n++] = (byte) answer;

        int tid = step;
        Tools.appendInt(m_sendbuf, n, tid);
        n += 4;
        m_parent.sendCmd(252, m_sendbuf, n);
    }

    /**
     * Opcode 4 carries only the rank byte, giving a 2-byte payload with no step field.
     */
    public void reqContestPermissionMine(int suffRank) {
        int n = 0;

        m_sendbuf[n++] = 4; // Optype
        m_sendbuf[n++] = (byte) suffRank;

        m_parent.sendCmd(252, m_sendbuf, n);
    }

    public void reqMatchDFDJ(int op, int pid) {
        int n = 0;

        m_sendbuf[n++] = (byte) op; // Optype

        int tid = pid;
        Tools.appendInt(m_sendbuf, n, tid);
        n += 4;
        m_parent.sendCmd(263, m_sendbuf, n);
    }

    public void reqNearPlayer(int level) {
        m_sendbuf[0] = (byte) level;
        m_parent.sendCmd(35, m_sendbuf, 1);
    }

    public void reqQueryPlayerInfo(int pid) {
        int n = 0;
        Tools.appendInt(m_sendbuf, n, pid);
        n += 4;
        m_parent.sendCmd(34, m_sendbuf, n);
    }

    public void reqTeamLeader(int pid) {
        int n = 0;
        m_sendbuf[n++] = 11;
        Tools.appendInt(m_sendbuf, n, pid);
        n += 4;
        // Command 29 carries every team operation, and the first byte selects which one the server
        // performs. Each value must stay unique to its operation for the server to tell them
        // apart.
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    /**
     * 队伍暂离
     */
    public void reqTeamAFK() {
        int n = 0;
        m_sendbuf[n++] = 12;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    /**
     * 队伍暂离（取消）
     */
    public void reqTeamAFK_remove() {
        int n = 0;
        m_sendbuf[n++] = 13;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqINVITE_ALLY(int opttype, int allyId) {
        int n = 0;
        m_sendbuf[n++] = (byte) opttype;
        Tools.appendInt(m_sendbuf, n, allyId);
        n += 4;
        m_parent.sendCmd(124, m_sendbuf, n);
    }

    public void reqTeamAccept(int result, int teamId) {
        int n = 0;
        m_sendbuf[n++] = 6;
        m_sendbuf[n++] = (byte) result;
        Tools.appendInt(m_sendbuf, n, teamId);
        n += 4;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamApply(int teamId) {
        int n = 0;
        m_sendbuf[n++] = 2;
        Tools.appendInt(m_sendbuf, n, teamId);
        n += 4;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamApprove(int result, int pid) {
        int n = 0;
        m_sendbuf[n++] = 4;
        m_sendbuf[n++] = (byte) result;
        Tools.appendInt(m_sendbuf, n, pid);
        n += 4;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    void reqTeamCreate() {
        int n = 0;
        m_sendbuf[n++] = 1;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamExpel(int pid) {
        int n = 0;
        m_sendbuf[n++] = 10;
        Tools.appendInt(m_sendbuf, n, pid);
        n += 4;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamListApply() {
        int n = 0;
        m_sendbuf[n++] = 5;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamListMember() {
        int n = 0;
        m_sendbuf[n++] = 8;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamIdle(int lev) {
        int n = 0;
        m_sendbuf[n++] = 7;
        m_sendbuf[n++] = (byte) lev;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamNear(int lev) {
        int n = 0;
        m_sendbuf[n++] = 3;
        m_sendbuf[n++] = (byte) lev;
        m_parent.sendCmd(29, m_sendbuf, 3);
    }

    public void reqTeamQuit() {
        int n = 0;
        m_sendbuf[n++] = 9;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamRefuse(int pid) {
        int n = 0;
        m_sendbuf[n++] = 8;
        Tools.appendInt(m_sendbuf, n, pid);
        n += 4;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    public void reqTeamInvite(int pid) {
        int n = 0;
        m_sendbuf[n++] = 5;
        Tools.appendInt(m_sendbuf, n, pid);
        n += 4;
        m_parent.sendCmd(29, m_sendbuf, n);
    }

    /**
     * The leading 0 selects the equipment slot. Command 16 uses 0 for equipment and 1 for the pack
     * in the same way.
     */
    public void reqUnequip(int equip) {
        m_sendbuf[0] = 0;
        m_sendbuf[1] = (byte) equip;
        m_parent.sendCmd(17, m_sendbuf, 2);
    }

    private void reqUpdatePos(int dir, int dis) {
        m_sendbuf[0] = (byte) dir;
        m_sendbuf[1] = (byte) dis;
        m_parent.sendCmd(9, m_sendbuf, 2);
    }

    public void reqInfoTask(int taskId) {

        int n = 0;
        // appendShort writes a 2-byte field, so task ids must fit in two bytes and n moves by 2.
        Tools.appendShort(m_sendbuf, n, taskId);
        n += 2;
        m_parent.sendCmd(38, m_sendbuf, n);
    }

    public void reqInfoEquip(int indexEquip) {
        int n = 0;
        m_sendbuf[n++] = 0;// equip

        m_sendbuf[n++] = (byte) indexEquip;
        m_parent.sendCmd(16, m_sendbuf, n);
    }

    public void reqInfoPack(int pos) {
        int n = 0;
        m_sendbuf[n++] = 1;// pack
        m_sendbuf[n++] = (byte) pos;
        m_parent.sendCmd(16, m_sendbuf, n);
    }

    public void reqInfoGemPack(int pos) {
        int n = 0;
        m_sendbuf[n++] = (byte) pos;
        m_parent.sendCmd(272, m_sendbuf, n);
    }

    public void reqGemExecXilian(int index1, int gemid) {
        int n = 0;
        m_sendbuf[n++] = 1;
        Tools.appendShort(m_sendbuf, n, index1);
        n += 2;
        Tools.appendShort(m_sendbuf, n, gemid);
        n += 2;
        // Command 273 takes sub-op 1 with two 2-byte fields, giving a 5-byte payload. Sub-op 2
        // takes one such field and sub-op 3 none.
        m_parent.sendCmd(273, m_sendbuf, n);
    }

    public void reqGemExecDel(int index1) {
        int n = 0;
        m_sendbuf[n++] = 2;
        Tools.appendShort(m_sendbuf, n, index1);
        n += 2;
        m_parent.sendCmd(273, m_sendbuf, n);
    }

    public void reqGemExecSort() {
        int n = 0;
        m_sendbuf[n++] = 3;
        m_parent.sendCmd(273, m_sendbuf, n);
    }

    public void reqQueryFabao() {
        int n = 0;
        m_sendbuf[n++] = 1;
        // Every treasure request shares command 274, with the first byte naming the sub-op. The
        // remaining layout depends on that byte, so a new sub-op needs its own unused value.
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoInfo(int ind) {
        int n = 0;
        m_sendbuf[n++] = 2;
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecXilian(int ind, int sic) {
        int n = 0;
        m_sendbuf[n++] = 3;
        m_sendbuf[n++] = (byte) ind;
        Tools.appendShort(m_sendbuf, n, sic);
        n += 2;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecMingke(int ind, int sic, int idx) {
        int n = 0;
        m_sendbuf[n++] = 4;
        m_sendbuf[n++] = (byte) ind;
        m_sendbuf[n++] = (byte) sic;
        m_sendbuf[n++] = (byte) idx;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecShengjie(int ind) {
        int n = 0;
        m_sendbuf[n++] = 5;
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecXiangqian(int fb, int hole, int gemOrHit) {
        int n = 0;
        m_sendbuf[n++] = 6;
        m_sendbuf[n++] = (byte) fb;
        m_sendbuf[n++] = (byte) hole;
        // This one 2-byte field holds either a gem id or a pack index, and the server tells them
        // apart.
        Tools.appendShort(m_sendbuf, n, gemOrHit); // gemId or index(in
                                                    // pack)
        n += 2;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecZhaichu(int fb, int hole) {
        int n = 0;
        m_sendbuf[n++] = 7;
        m_sendbuf[n++] = (byte) fb;
        m_sendbuf[n++] = (byte) hole;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecActive(int ind, boolean act) {
        int n = 0;
        m_sendbuf[n++] = 8;
        m_sendbuf[n++] = (byte) ind;
        // 0 activates, 1 deactivates
        m_sendbuf[n++] = (byte) (!act ? 1 : 0);
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecLock(int ind) {
        int n = 0;
        m_sendbuf[n++] = 9;// lock
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, 3);
    }

    public void reqFabaoExecUnLock(int ind, String pwd) {
        int n = 0;
        m_sendbuf[n++] = 10;// unlock
        m_sendbuf[n++] = (byte) ind;
        // The length prefix counts bytes at two per char, so "abcd" sends 8 and the payload is 2 +
        // 2 + 8 = 12. An empty password sends only the zero prefix. A null one throws here, after
        // the first two bytes are written and before anything is sent.
        int pwdLenNoTail = pwd.length();
        Tools.appendShort(m_sendbuf, n, pwdLenNoTail * 2);
        n += 2;
        Tools.appendString(m_sendbuf, n, pwd);
        n += pwdLenNoTail * 2;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoShengXianQuery(int ind) {
        int n = 0;
        m_sendbuf[n++] = 11;// 查询升仙数据
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoShengXianExec(int ind) {
        int n = 0;
        m_sendbuf[n++] = 12;// 执行升仙
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoTransXSAttr(int ind, int sxInd) {
        int n = 0;
        m_sendbuf[n++] = 13;
        m_sendbuf[n++] = (byte) ind;
        m_sendbuf[n++] = (byte) sxInd;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoShenQiBitVal(int ind) {
        int n = 0;
        m_sendbuf[n++] = 14;
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoActiveStar(int ind, int starInd) {
        int n = 0;
        m_sendbuf[n++] = 15;
        m_sendbuf[n++] = (byte) ind;
        m_sendbuf[n++] = (byte) starInd;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoHuaShenExec(int ind) {
        int n = 0;
        m_sendbuf[n++] = 16;
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoQueryFSRate(int ind, int suo, int fsType) {
        int n = 0;
        m_sendbuf[n++] = 17;
        m_sendbuf[n++] = (byte) ind;
        m_sendbuf[n++] = (byte) suo;
        m_sendbuf[n++] = (byte) fsType;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoUpgradeXSAttr(int ind, int suo, int type) {
        int n = 0;
        m_sendbuf[n++] = 18;
        m_sendbuf[n++] = (byte) ind;
        m_sendbuf[n++] = (byte) suo;
        m_sendbuf[n++] = (byte) type;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoQueryFSData(int ind) {
        int n = 0;
        m_sendbuf[n++] = 19;
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    public void reqFabaoExecDel(int ind) {
        int n = 0;
        m_sendbuf[n++] = 99;// 删除
        m_sendbuf[n++] = (byte) ind;
        m_parent.sendCmd(274, m_sendbuf, n);
    }

    /**
     * Both overloads share command 258 and differ only in payload length, 2 or 3 bytes.
     */
    public void reqFbAffair(int affairType, int stage) {
        m_sendbuf[0] = (byte) affairType;
        m_sendbuf[1] = (byte) stage;
        m_parent.sendCmd(258, m_sendbuf, 2);
    }

    public void reqFbAffair(int affairType, int stage, int substage) {
        m_sendbuf[0] = (byte) affairType;
        m_sendbuf[1] = (byte) stage;
        m_sendbuf[2] = (byte) substage;
        m_parent.sendCmd(258, m_sendbuf, 3);
    }

    public void reqSmsBindState() {

    }

    public void reqSmsBind(String userName, String idNo, String mobileNo, String randomCode) {

    }

    /**
     * Sub-op 6 of command 203 with no further payload.
     */
    public void reqChargeLimitInfo() {
        int n = 0;
        m_sendbuf[n++] = 6;
        m_parent.sendCmd(203, m_sendbuf, n);
    }

    /**
     * The leading byte picks what is viewed on another player, 1 for the pack and 0 for equipment
     * in reqOtherEquip. The layout is 1 + 4 + 1 = 6 bytes.
     */
    public void reqOtherPack(int userid, int index) {
        int nPos = 0;
        m_sendbuf[nPos++] = 1;
        Tools.appendInt(m_sendbuf, nPos, userid);
        nPos += 4;
        m_sendbuf[nPos++] = (byte) index;
        m_parent.sendCmd(19, m_sendbuf, nPos);
    }

    /**
     * Command 69 has no selector byte, so the role id starts at offset 0.
     */
    public void reqOtherPet(int roleid, int index) {
        int nPos = 0;
        Tools.appendInt(m_sendbuf, nPos, roleid);
        nPos += 4;
        m_sendbuf[nPos++] = (byte) index;
        m_parent.sendCmd(69, m_sendbuf, nPos);

    }

    public void reqOtherEquip(int userid, int index) {
        int nPos = 0;
        m_sendbuf[nPos++] = 0;
        Tools.appendInt(m_sendbuf, nPos, userid);
        nPos += 4;
        m_sendbuf[nPos++] = (byte) index;
        m_parent.sendCmd(19, m_sendbuf, nPos);
    }

    /**
     * 加入热门
     * 
     * @param userId
     */
    public void reqAddhot(int userId) {
        int nPos = 0;
        m_sendbuf[nPos++] = 0;
        Tools.appendInt(m_sendbuf, nPos, userId);
        nPos += 4;
        m_parent.sendCmd(43, m_sendbuf, nPos);

    }

    /**
     * 加入黑名单
     * 
     * @param userId
     */
    public void reqAddBlack(int userId) {

        int nPos = 0;
        Tools.appendInt(m_sendbuf, nPos, userId);
        nPos += 4;
        m_parent.sendCmd(122, m_sendbuf, nPos);

    }

    /**
     * 加入黑名单
     * 
     * @param userId
     *            player's id
     */
    public void reqAddBlack(int userId, String fallword) {

        int nPos = 0;
        Tools.appendInt(m_sendbuf, nPos, userId);
        nPos += 4;
        // The prefix holds the reason's byte count at two per char, so "spam" gives 8 and a total
        // of 4 + 2 + 8 = 14 bytes. A null reason throws before sendCmd is reached.
        int reasonLenNoTail = fallword.length() * 2;
        Tools.appendShort(m_sendbuf, nPos, reasonLenNoTail);
        nPos += 2;
        Tools.appendString(m_sendbuf, nPos, fallword);
        nPos += reasonLenNoTail;
        m_parent.sendCmd(122, m_sendbuf, nPos);

    }

    /**
     * 删除热门 成员
     * 
     * @param userId
     */

    public void reqDelHot(int userId) {
        int nPos = 0;
        Tools.appendInt(m_sendbuf, nPos, userId);
        nPos += 4;
        m_parent.sendCmd(44, m_sendbuf, nPos);

    }

    /**
     * 删除黑名单 成员
     * 
     * @param userId
     */

    public void reqDelBlack(int userId) {
        int nPos = 0;
        Tools.appendInt(m_sendbuf, nPos, userId);
        nPos += 4;
        m_parent.sendCmd(123, m_sendbuf, nPos);

    }

    /**
     * 请求查询热门成员
     */

    public void reqQueryHot() {
        // Returns before touching the buffer, so no request goes out in this scene.
        if (m_isInKuafu) {
            addScrollTip("该场景不支持此功能！");
            return;
        }
        int nPos = 0;
        m_parent.sendCmd(42, m_sendbuf, nPos);
    }

    /**
     * 请求帮主或掌门信息
     */

    public void reqQueryMaster() {
        int nPos = 0;
        m_parent.sendCmd(109, m_sendbuf, nPos);

    }

    /**
     * 请求夫妻信息
     */

    public void reqQueryFUQI() {
        int nPos = 0;
        m_parent.sendCmd(117, m_sendbuf, nPos);

    }

    /**
     * 请求黑名单
     */

    public void reqQueryBlack() {

        int nPos = 0;
        m_parent.sendCmd(121, m_sendbuf, nPos);

    }

    /**
     * request to watch a battle
     * 
     * @param battleid
     */
    public void reqWatchBattle(int battleid) {
        int nPos = 0;
        Tools.appendInt(m_sendbuf, nPos, battleid);
        nPos += 4;
        m_parent.sendCmd(133, m_sendbuf, nPos);
    }

    /**
     * request to end watch a battle
     */
    public void reqEndWatch() {
        // Passes no buffer and length 0, so m_sendbuf is left as it was.
        m_parent.sendCmd(134, null, 0);
    }

    /**
     * req replay a battle
     * 
     * @param battletype
     * @param battleid
     * @param begin_round
     * @param end_round
     */
    public void reqWatchReplay(int battletype, int battleid, int begin_round, int end_round) {
        // Payload is 1 + 4 + 4 + 4 = 13 bytes: type, battle id, first round, last round.
        int nPos = 0;
        m_sendbuf[nPos++] = (byte) battletype;
        Tools.appendInt(m_sendbuf, nPos, battleid);
        nPos += 4;
        Tools.appendInt(m_sendbuf, nPos, begin_round);
        nPos += 4;
        Tools.appendInt(m_sendbuf, nPos, end_round);
        nPos += 4;
        m_parent.sendCmd(229, m_sendbuf, nPos);
    }

    /**
     * request exit replay a battle
     */
    public void reqExitReplay() {
        m_parent.sendCmd(232, null, 0);
    }

    /**
     * 查看摆摊物品
     * 
     * @param src
     * @param cid
     * @param pos
     *            位置
     */
    public void reqPShopDetail(int src, int cid, int pos) {
        int nPos = 0;
        m_sendbuf[nPos++] = (byte) src;
        Tools.appendInt(m_sendbuf, nPos, cid);
        nPos += 4;
        m_sendbuf[nPos++] = (byte) pos;
        m_parent.sendCmd(52, m_sendbuf, nPos);
    }

    /**
     * 下架物品
     * 
     * @param pos
     *            位置
     */
    public void reqUnputPShop(int pos) {
        // Selector 0 removes an item and 1 in reqPutPShop lists one, both on command 49.
        m_sendbuf[0] = 0;
        m_sendbuf[1] = (byte) pos;
        m_parent.sendCmd(49, m_sendbuf, 2);
    }

    /**
     * 上架物品
     * 
     * @param t
     * @param pos
     *            位置
     * @param num
     * @param money
     */
    public void reqPutPShop(int t, int pos, int num, int money) {
        // Quantity is a single byte, so counts above 127 arrive negative. Price is a full int, for
        // an 8-byte payload.
        int nPos = 0;
        m_sendbuf[nPos++] = 1;
        m_sendbuf[nPos++] = (byte) t;
        m_sendbuf[nPos++] = (byte) pos;
        m_sendbuf[nPos++] = (byte) num;
        Tools.appendInt(m_sendbuf, nPos, money);
        nPos += 4;
        m_parent.sendCmd(49, m_sendbuf, nPos);
    }

    /**
     * The two overloads send 2 or 1 bytes on command 146. Whether the flag is present is known
     * only from the length.
     */
    public void reqGetSavedVal(byte idx, byte flag) {
        m_sendbuf[0] = idx;
        m_sendbuf[1] = flag;
        m_parent.sendCmd(146, m_sendbuf, 2);
    }

    public void reqGetSavedVal(byte idx) {
        m_sendbuf[0] = idx;
        m_parent.sendCmd(146, m_sendbuf, 1);
    }

    /**
     * Writes a 5-byte payload, the slot byte then the 4-byte value.
     */
    public void reqSaveVal(byte idx, int val) {
        int nPos = 0;
        m_sendbuf[nPos++] = idx;
        Tools.appendInt(m_sendbuf, nPos, val);
        nPos += 4;
        m_parent.sendCmd(145, m_sendbuf, nPos);
    }

    public void reqSendIpInfo() {
        int nPos = 0;
        String imei = "IMEI0";
        String mac = "MAC0";
        String tele = "-";
        String ipinfo = m_parent.getNetWorkType();
        // each string is sent as a 2-byte length followed by its UTF-16 chars
        int strAlignLenNoTail = imei.length() * 2;
        Tools.appendShort(m_sendbuf, nPos, strAlignLenNoTail);
        nPos += 2;
        Tools.appendString(m_sendbuf, nPos, imei);
        // Assigning nPos outright gives the same 12 as nPos += strAlignLenNoTail only because IMEI
        // is the first field, starting at offset 0. Any field placed before it needs the relative
        // form.
        nPos = strAlignLenNoTail + 2;
        strAlignLenNoTail = mac.length() * 2;
        Tools.appendShort(m_sendbuf, nPos, strAlignLenNoTail);
        nPos += 2;
        Tools.appendString(m_sendbuf, nPos, mac);
        nPos += strAlignLenNoTail;
        strAlignLenNoTail = tele.length() * 2;
        Tools.appendShort(m_sendbuf, nPos, strAlignLenNoTail);
        nPos += 2;
        Tools.appendString(m_sendbuf, nPos, tele);
        nPos += strAlignLenNoTail;
        strAlignLenNoTail = ipinfo.length() * 2;
        Tools.appendShort(m_sendbuf, nPos, strAlignLenNoTail);
        nPos += 2;
        Tools.appendString(m_sendbuf, nPos, ipinfo);
        nPos += strAlignLenNoTail;
        m_parent.sendCmd(253, m_sendbuf, nPos);

    }

    /**
     * Sends command 254 with no payload.
     */
    public void reqWorldBoss() {
        m_parent.sendCmd(254, null, 0);
    }
}
