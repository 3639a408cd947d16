import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 8: the options - music volume 1..5 and off (kept in the record store across a restart), starfield on/off,
 * credits, and the alternative world order once all 45 levels are unlocked.
 */
public class OptionsTest {

	@Test
	public void changesEachOptionAndKeepsTheMusicSettingAfterARestart() throws Exception {
		// The stores are cleared so this is a first run and the sound starts at VOL:1.
		GameDriver.clearFileStores();
		GameDriver.start("file");
		// At 44 levels the EXTRA option stays hidden.
		GameScreen.unlockedLevels = 44; // one level short of the extra option
		GameScreen menu = GameDriver.menu();
		for (int i = 0; i < 3; i++) {
			GameDriver.press(GameDriver.DOWN);
		}
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertEquals(4, menu.mode);
		GameDriver.Frame shown = GameDriver.frame();
		assertTrue(shown.toString(), shown.shows("SOUND") && shown.shows("ON (VOL:1)") && shown.shows("STARFIELD")
				&& shown.shows("CREDITS") && !shown.shows("EXTRA"));

		// Three selects go from VOL:1 to VOL:4, 20 per step, so the volume is 4 * 20 = 80.
		for (int i = 0; i < 3; i++) {
			GameDriver.press(GameDriver.SOFT_RIGHT);
		}
		assertEquals(80, GameScreen.musicVolume);
		assertTrue(GameDriver.frame().shows("ON (VOL:4)"));
		// Two more selects go to VOL:5 and then OFF.
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertFalse(GameScreen.musicOn);
		assertTrue(GameDriver.frame().shows("OFF"));

		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertFalse(GameScreen.backgroundEnabled);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertTrue(GameScreen.backgroundEnabled);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertEquals("credits", 6, menu.mode);

		// quit; meanwhile the player has finished all 45 levels (the level end writes the count); the next run
		// starts in a fresh VM, with the statics' first values
		GameDriver.press(GameDriver.SOFT_LEFT);
		// Quitting destroys the MIDlet before the restart reads its stores.
		GameDriver.quit();
		// The count is written straight to the store, as the level end writes it.
		new RecordStorage().saveLevelUnlocked(45);
		// The statics are reset to their first values as a fresh VM would have them, so the next
		// assertion proves OFF was read from the store.
		GameScreen.musicOn = true;
		GameScreen.musicVolume = 20;
		GameDriver.start("file");
		menu = GameDriver.menu();
		assertFalse("music off read at start-up", GameScreen.musicOn);
		for (int i = 0; i < 3; i++) {
			GameDriver.press(GameDriver.DOWN);
		}
		GameDriver.press(GameDriver.SOFT_RIGHT);
		shown = GameDriver.frame();
		assertTrue(shown.toString(), shown.shows("OFF") && shown.shows("EXTRA"));
		// With EXTRA shown, three DOWNs from the sound entry reach it.
		for (int i = 0; i < 3; i++) {
			GameDriver.press(GameDriver.DOWN);
		}
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertTrue(GameScreen.alternateWorlds);
		// Back in the main menu, arcade lists the worlds in the other order.
		GameDriver.press(GameDriver.SOFT_LEFT);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertTrue("the worlds in the other order", GameDriver.frame().shows("WATER WORLD"));
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.waitFor("advanced's card", 20000, () -> WahWahMain.gameActive && PlayerState.showIntro);
		assertEquals("advanced in world 1", 1, GameScreen.difficultyIndex);
		int[] streak = new int[1], world1 = new int[1]; // streak image 154: loadAssetStep's 162 less its skip of 8
		// One pixel at (8, 8) of each image is compared.
		Starfield.streakImageA.getRGB(streak, 0, 1, 8, 8, 1, 1);
		new PaletteImageLoader().buildImage(GameScreen.worldFiles[1], 154).getRGB(world1, 0, 1, 8, 8, 1, 1);
		assertEquals("world 1's streaks", world1[0], streak[0]);
		GameDriver.frame(); // its background drawn with images loaded for it
	}
}
