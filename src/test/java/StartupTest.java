import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Job 1: the MIDlet starts in its host, boots through both loading screens, plays the title animation and music
 * and reaches the main menu.
 */
public class StartupTest {

	@Test
	public void bootsToTheMainMenuWithTheTitleAnimationAndMusic() throws Exception {
		GameDriver.start("memory");
		GameScreen menu = GameDriver.menu();
		// The texts come from the locale file during the loading screens.
		assertEquals("Loading, please wait...", StringTable.loadingPleaseWait);
		assertEquals("ARCADE", StringTable.menuArcade);
		assertNotNull(GameScreen2.arrowImage);
		assertNotNull(LevelCanvas.playerShipFrames[1][0]);
		// The ship has flown in once its X is past 10.
		assertTrue("the logo and banner in place, a ship flown in", menu.introDone && menu.starX > 10);
		// The player is a private field, read by reflection to see that the title music is
		// STARTED.
		Field player = SoundPlayer.class.getDeclaredField("player");
		player.setAccessible(true);
		assertEquals("the title music", Player.STARTED, ((Player) player.get(menu.midiPlayer)).getState());
	}
}
