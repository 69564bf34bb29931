package com.quadator.modao;

import static org.junit.Assert.*;

import com.quadator.widget.NoticeBoard;
import com.quadator.widget.ConfirmBoard;
import com.quadator.widget.ItemsGridNew;
import com.quadator.widget.SuperListBox;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import standin.J2meTestRunner;

/**
 * The character, skills, backpack, forging, gems, pets and pet dujie, driven as the user and the
 * server drive them.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterJobsTest extends GameTestCase {

    /**
     * The engine as MainCanvas starts it (init, the activity, the canvas's MIDlet and engine for the
     * input forms) and the role as gotChar leaves it: level 30, metal phase, one opened pack page.
     */
    @Before
    public void character() throws Exception {
        ge.init();
        inGame();
        Role r = GameEngine.m_role;
        r.level = 30;
        r.m_wuxing = 1;
        r.openPackage(1);
    }

    /** One handle() of the screen with a key bit down. */
    private boolean key(Object screen, int k) throws Exception {
        canvas.m_key_push = k;
        try {
            return ((Boolean) screen.getClass().getMethod("handle").invoke(screen)).booleanValue();
        } finally {
            canvas.m_key_push = 0;
        }
    }

    /** The first 11 steps of the loading screen (shared images, skill names, world map), as load() runs them. */
    private void loaded() throws Exception {
        Method m = GameEngine.class.getDeclaredMethod("load");
        m.setAccessible(true);
        for (int i = 0; i < 11; i++) {
            m.invoke(ge);
        }
    }

    /** A weapon (item table type 1) as reply 16 describes it after the slot header. */
    private static P weapon(P p, int cls) {
        p.b(0).b(0).b(1).b(20).s(150).b(0).b(cls).b(0).b(0).b(0).s(0); // info..limitv
        return p.b(0).b(0).s(100);                                     // no attrs, duration
    }

    /** Reply 8 (the pack list) then reply 16 for every slot: weapon id 1 in slot 0, stones 610 in slot 1. */
    private void packWithWeaponAndStones() {
        frame(8, new P().b(2).b(0).s(1).s(1).b(1).s(610).s(5));
        frame(16, weapon(new P().b(1).b(0).s(1), 1));
        frame(16, new P().b(1).b(1).s(610).b(0).b(0).b(13).b(0).s(0).b(1).b(0));
    }

    /**
     * In the open backpack, the weapon and stones arrive and pack slot 0 (the weapon) is tapped: its
     * detail and item menu show. The grid is a shared singleton: page and focus are set first.
     */
    private Backpack weaponMenu() throws Exception {
        packWithWeaponAndStones();
        Backpack bp = (Backpack) field(ge, "m_back");
        bp.draw(g());
        ItemsGridNew.getIns().curtab = 0;
        ItemsGridNew.getIns().cursel = 1;
        tap(bp, 440, 185);
        bp.draw(g());
        return bp;
    }

    /** readPet's layout: a pet of the given id, level and state, no equipment, no skills. */
    private static P pet(P p, int id, String name, int level, int state) {
        p.s(id).b(0).str(name).b(1).b(state).b(1).b(level);
        for (int i = 0; i < 11; i++) {
            p.i(100);                       // exp, hp..defence, wuxue, xiuwei
        }
        p.s(50).b(80).i(20000).s(0);        // life, loyalty, intimacy, no equipment
        p.b(10);                            // speed
        for (int i = 0; i < 11; i++) {
            p.s(10);                        // 5 attrs, apoint, 5 growups
        }
        return p.b(0).s(1).b(1).b(1).b(1).b(0); // no skills, takeLv, sex, character, backup, jieCnt
    }

    // ---- character info and attribute points ---------------------------------------------------

    @Test
    public void charInfoSendsTheFreePointsGivenToStrength() throws Exception {
        frame(18, new P().b(0).b(4).i(3));                      // 3 free attribute points
        ge.goCharInfo();
        assertEquals(1, GameEngine.m_subst);
        CharInfo ci = (CharInfo) field(ge, "m_charinfo");
        ci.draw(g());
        tap(ci, 190, 380);                                      // plus box of 力量 (cell 1): selects
        tap(ci, 190, 380);                                      // again: opens the number board
        key(ci, 0x4000);                                        // all free points
        key(ci, 0x10000);                                       // confirm: the question tip
        ci.draw(g());
        ConfirmBoard cb = ConfirmBoard.getIns();
        tap(ci, cb.getStartX() + 60, cb.getStartY() + 220);     // 确定
        assertArrayEquals(new int[] {18, 1, 2, 3, 0}, last());  // attribute 2 (力量) + 3
        assertEquals("nothing left pending", 0, ci.getTotalSubA());
    }

    // the point dialog at a level-up suggests the split its confirm sends: 33 points give 24 and 6
    @Test
    public void thePointDialogSuggestsTheSplitItsConfirmSends() throws Exception {
        frame(18, new P().b(0).b(4).i(33));
        ge.levelUp();                                           // level 30, 金: 灵力, then 耐力
        PointAssign pa = (PointAssign) field(ge, "m_pointA");
        key(pa, 0x10000);                                       // 自动配点
        ComplexText t = (ComplexText) field(NoticeBoard.getIns(), "content");
        String s = String.join("", java.util.Arrays.copyOf(t.text, t.ntext));
        assertTrue(s, s.contains("24点灵力") && s.contains("6点耐力"));
        key(pa, 0x10000);                                       // 确认加点
        assertEquals(6, canvas.sent.stream().filter(f -> f[0] == 18 && f[2] == 5).count());
    }

    // ---- skills ---------------------------------------------------------------------------------

    @Test
    public void skillListLearnsTheSelectedSkillAndAsksTheListAgain() throws Exception {
        loaded();
        Role r = GameEngine.m_role;
        r.setMoney(1000);
        r.setQianneng(1000);
        frame(129, new P().b(2).s(1).s(5).i(10).i(20).str("甲").str("乙")
                .s(2).s(0).i(10).i(20).str("丙").str("丁"));
        assertEquals(17, GameEngine.m_subst);
        SkillNew sk = (SkillNew) field(ge, "m_skill");
        sk.draw(g());
        assertEquals(1, tapAny(sk, 560, 420));                  // 升级 (sx + 502, sy + 326)
        assertArrayEquals(new int[] {130, 1, 0}, last());
        frame(130, new P().b(1));
        assertEquals(129, last()[0]);
    }

    // ---- backpack -------------------------------------------------------------------------------

    @Test
    public void backpackEquipsTheTappedWeaponThroughItsMenu() throws Exception {
        ge.goBackpack();
        assertEquals(2, GameEngine.m_subst);
        Backpack bp = weaponMenu();
        tap(bp, 410, 30);                                       // first menu entry: 装备
        assertArrayEquals(new int[] {17, 1, 0}, last());
    }

    /** A gift box (reply 284) offering one item kind: its single slot shows, + picks one, OK takes it. */
    @Test
    public void aGiftBoxOfOneKindTakesTheChosenItem() throws Exception {
        ge.goBackpack();
        Backpack bp = (Backpack) field(ge, "m_back");
        frame(284, new P().b(1).b(1).b(1).b(1).s(610).b(5));   // type 1, pick 1 of 1 kind: stones x5
        bp.draw(g());
        tap(bp, 246 + 81 + 5, 133 + 168 + 5);                   // + of the slot
        tap(bp, 78 + 187 + 5, 51 + 318 + 5);                    // OK
        assertArrayEquals(new int[] {284, 2, 1, 1}, last());
    }

    /** The item menu cuts a 33x58 cell per action id from a 5-column sheet: every action has one. */
    @Test
    public void theItemMenuSheetHoldsTheCellOfEveryAction() throws Exception {
        ge.goBackpack();
        Backpack bp = weaponMenu();
        javax.microedition.lcdui.Image sheet = (javax.microedition.lcdui.Image) field(bp, "m_imgItemMenu");
        for (int id = 1; id <= Backpack.MENU_UNBIND; id++) {
            assertTrue("cell of action " + id, (id - 1) % 5 * 33 + 33 <= sheet.getWidth()
                    && (id - 1) / 5 * 58 + 58 <= sheet.getHeight());
        }
    }

    // ---- equipment forging ----------------------------------------------------------------------

    @Test
    public void enforceFromTheItemMenuQueriesThenForgesWithTheStone() throws Exception {
        loaded();
        ge.goBackpack();
        Backpack bp = weaponMenu();
        tap(bp, 410, 90);                                       // second menu entry: 强化
        assertNotNull(ge.m_equipd);
        assertArrayEquals(new int[] {64, 0, 1, -1, 0}, last());
        frame(64, new P().b(80).s(150).s(160));
        bp.draw(g());
        key(bp, 0x20000);                                       // 强化
        assertArrayEquals(new int[] {63, 0, 1, -1, 0}, last());
        frame(63, new P().b(1));
        assertEquals(64, last()[0]);
        bp.draw(g());
    }

    // ---- gems, through the fabao screen (list, info of the chosen treasure) -------------------

    @Test
    public void fabaoHoleTakesAGemFromTheGemPack() throws Exception {
        pressHotKey(21);                                             // 法宝: asks gem pack and list
        assertEquals(43, GameEngine.m_subst);
        assertEquals(271, canvas.sent.get(canvas.sent.size() - 2)[0]);
        frame(271, new P().b(40).b(1).b(0).s(2901).b(3));
        assertEquals(2901, GameEngine.m_role.getGemPack(0).m_id);
        assertArrayEquals(new int[] {272, 0}, last());
        frame(272, new P().b(0).s(2901).b(0).b(1).b(30).b(2).b(0).s(0).s(0));
        frame(274, new P().b(1).b(1).b(0).s(2995).str("玄天镜").b(1).b(0).b(0));
        Object fb = field(ge, "m_fabao");
        tap(fb, 60, 120);                                       // the treasure row
        assertArrayEquals(new int[] {274, 2, 0}, last());       // its info is asked
        frame(274, new P().b(2).b(0).str("一件法宝").b(1).s(0));
        ((FabaoSys) fb).draw(g());
        tap(fb, 385, 325);                                      // its empty hole: the gem pack
        tap(fb, 150, 130);                                      // the chosen gem, tapped again
        assertArrayEquals(new int[] {274, 6, 0, 0, 0, 0}, last());
        frame(273, new P().b(6).b(1).str("镶嵌成功"));
        assertArrayEquals(new int[] {271}, last());
    }

    /** The treasure rows drawn with the highlight colour (MainCanvas.drawSelectedRow), as a bit set. */
    private static int highlightedRows(FabaoSys fb) {
        Image img = Image.createImage(800, 480);
        fb.draw(img.getGraphics());
        int rows = 0;
        for (int i = 0; i < 2; i++) {
            int[] px = new int[1];
            img.getRGB(px, 0, 1, 330, 112 + i * BasicNewUI.LIST_GAP, 1, 1);
            if ((px[0] & 0xffffff) == 0xE8C890) {
                rows |= 1 << i;
            }
        }
        return rows;
    }

    @Test
    public void fabaoListReplyHighlightsOnlyTheChosenTreasure() throws Exception {
        pressHotKey(21);
        P list = new P().b(1).b(2).b(0).s(2995).str("玄天镜").b(1).b(0).b(0).b(1).s(2996).str("昆仑镜").b(1).b(0).b(0);
        frame(274, list);
        FabaoSys fb = (FabaoSys) field(ge, "m_fabao");
        assertEquals("nothing chosen yet", 0, highlightedRows(fb));
        SuperListBox rows = (SuperListBox) field(fb, "m_list");
        rows.downAt(60, 120 + BasicNewUI.LIST_GAP);
        tap(fb, 60, 120 + BasicNewUI.LIST_GAP);                 // the second treasure
        assertArrayEquals(new int[] {274, 2, 1}, last());
        frame(274, list);                                       // the list asked again after an action
        assertEquals(1, ((SuperListBox) field(fb, "m_list")).getFocus());
        assertEquals(2, highlightedRows(fb));
    }

    @Test
    public void gemPackRefinesRemovesAndSortsTheChosenGem() throws Exception {
        pressHotKey(21);
        frame(271, new P().b(40).b(2).b(0).s(2901).b(3).b(1).s(2901).b(1));
        FabaoSys fb = (FabaoSys) field(ge, "m_fabao");
        tap(fb, 60, 430);                                       // 宝石: the gem pack grid
        tap(fb, 150 + 64, 130);                                 // the second gem is chosen
        assertArrayEquals(new int[] {272, 1}, last());
        fb.draw(g());
        tap(fb, 150, 430);                                      // 洗炼: its slot and its id
        assertArrayEquals(req(273, 1, 1, 0, 0x55, 0x0B), last());
        tap(fb, 262, 430);                                      // 删除
        assertArrayEquals(req(273, 2, 1, 0), last());
        frame(273, new P().b(2).b(1).str("删除成功"));
        assertNull(GameEngine.m_role.getGemPack(1));
        assertArrayEquals(new int[] {271}, last());
        tap(fb, 374, 430);                                      // 整理
        assertArrayEquals(req(273, 3), last());
    }

    // ---- pets -----------------------------------------------------------------------------------

    @Test
    public void petListSendsFightForTheSelectedPet() throws Exception {
        P p = new P().b(1);
        frame(24, pet(p, 1, "小白", 40, 0));
        pressHotKey(9);
        assertEquals(9, GameEngine.m_subst);
        PetShow ps = (PetShow) field(ge, "m_petshow");
        ps.draw(g());
        com.quadator.widget.Widget w = (com.quadator.widget.Widget) field(ps, "wPetShow");
        int x = w.findAnchor(125).getX() + 5, y = w.findAnchor(125).getY() + 5;
        tap(ps, x, y);                                          // 出战: an unbound pet asks first
        ps.draw(g());
        ConfirmBoard cb = ConfirmBoard.getIns();
        tap(ps, cb.getStartX() + 60, cb.getStartY() + 220);     // 确定
        assertArrayEquals(new int[] {25, 4, 0}, last());
    }

    @Test
    public void theLastPetReleasedWhileThePetListIsOpenLeavesAnEmptyList() throws Exception {
        frame(24, pet(new P().b(1), 1, "小白", 40, 0));
        pressHotKey(9);
        PetShow ps = (PetShow) field(ge, "m_petshow");
        ps.draw(g());
        frame(25, new P().b(0).b(0));                           // pet 0 is gone
        assertEquals(0, GameEngine.m_role.getPetNum());
        ps.draw(g());
    }

    // ---- pet dujie ------------------------------------------------------------------------------

    @Test
    public void dujiePrepareSendsThePetAndTheReadyMark() throws Exception {
        frame(24, pet(new P().b(1), 1, "小白", 60, 0));
        frame(285, new P().b(2).b(1));                          // the partner agreed
        assertEquals(60, GameEngine.m_subst);
        PetDujie dj = ge.m_petDujie;
        dj.draw(g());
        tap(dj, 78 + 60 + 292 + 10, 51 + 50 + 10);              // my pet slot: the pet list
        assertTrue(dj.m_showPetList);
        tap(dj, 78 + 406 + 10, 51 + 76 + 10);                   // first row: select
        tap(dj, 78 + 406 + 10, 51 + 76 + 10);                   // again: put it in
        assertArrayEquals(new int[] {285, 3, 0}, last());
        frame(285, new P().b(4).s(2).str("小黑").b(60).b(0).b(1).s(1).s(1).s(1).s(1).s(1).b(0)); // partner's pet
        dj.draw(g());
        frame(285, new P().b(5).b(1).b(1));                     // both ready: dujie starts
        assertNull(ge.m_petDujie);
        assertEquals(0, GameEngine.m_subst);
    }

    // ---- rules the jobs rest on --------------------------------------------------------------

    /**
     * The skills' 绝学 tab: its skills draw their names from the skill table and their cost is the
     * 无字天书 of the role's element (item m_wuxing + 3049), counted in the pack.
     */
    @Test
    public void juexueSkillIsLearnedOnlyWithEnoughBooksOfTheRolesElement() throws Exception {
        loaded();
        frame(129, new P().b(2).s(28).s(10).i(0).i(0).str("终极").str("一")
                .s(33).s(0).i(2).i(0).str("绝学").str("二"));
        frame(8, new P().b(1).b(0).s(3050).s(1));              // one book of metal
        SkillNew sk = (SkillNew) field(ge, "m_skill");
        sk.draw(g());
        tapAny(sk, 70, 90 + 270 + 10);                          // 绝学 tab
        sk.draw(g());
        tapAny(sk, 92 + 8 + 10, 127 + 131 + 10);                // its second skill (33)
        sk.draw(g());
        int n = canvas.sent.size();
        tapAny(sk, 560, 420);
        assertEquals("two books are needed", n, canvas.sent.size());
        frame(8, new P().b(1).b(0).s(3050).s(2));
        sk.draw(g());
        tapAny(sk, 560, 420);
        assertArrayEquals(new int[] {130, 33, 0}, last());
    }

    /**
     * Pet dujie, raising the 御灵 growth: the screen shows its cost item (level + 3091) and raises the
     * chosen growth only while the pack holds one.
     */
    @Test
    public void yulingerRaisesTheChosenGrowthWhileTheCostItemLasts() throws Exception {
        frame(24, pet(new P().b(1), 1, "小白", 60, 2));          // the fighting pet
        frame(285, new P().b(30).b(1).b(1));
        assertEquals(60, GameEngine.m_subst);
        PetDujie dj = ge.m_petDujie;
        dj.draw(g());
        tapAny(dj, 118 + 143 + 10, 79 + 50 + 2 * 36 + 10);     // third growth bar
        int n = canvas.sent.size();
        tapAny(dj, 118 + 420 + 10, 79 + 258 + 10);              // 培养 without 御灵丹
        assertEquals(n, canvas.sent.size());
        frame(8, new P().b(1).b(0).s(3092).s(1));
        dj.draw(g());
        tapAny(dj, 118 + 420 + 10, 79 + 258 + 10);
        assertArrayEquals(new int[] {285, 31, 2}, last());
    }

    /**
     * The pet skill page: it opens on the pet's first innate skill (a special one here)
     * and asks that skill's description, with the name from the skill table.
     */
    @Test
    public void petSkillPageAsksTheDescriptionOfTheFirstInnateSkill() throws Exception {
        loaded();
        P p = pet(new P().b(1), 1, "小白", 40, 4);
        p.n -= 7;                                               // new tail: skills 213 (lv 3) and 80 (lv 5)
        p.b(2).s(213).b(3).s(80).b(5).s(1).b(1).b(1).b(1).b(0);
        frame(24, p);
        pressHotKey(9);
        PetShow ps = (PetShow) field(ge, "m_petshow");
        ps.draw(g());
        com.quadator.widget.Widget w = (com.quadator.widget.Widget) field(ps, "wPetShow");
        tap(ps, w.findAnchor(124).getX() + 5, w.findAnchor(124).getY() + 5 + 53);   // 技能
        assertArrayEquals(new int[] {68, (byte) 213, 0}, last());
        ps.draw(g());
    }
}
