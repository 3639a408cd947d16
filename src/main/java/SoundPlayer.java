/*
 * Loads a MIDI resource through the loader into an MMAPI Player and exposes start, stop, prefetch,
 * volume and release. Each control method swallows any exception, so after a failed load (player
 * null) or after release these calls do nothing.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer {
   private Player player;
   private PaletteImageLoader loader;
   VolumeControl volume;

   public SoundPlayer() {

   }

   // load a MIDI sound from a resource file
   public SoundPlayer(PaletteImageLoader loader, String fileName,
         String fileType) {
      this.loader = loader;

      if (fileType == null) {

         // A null type falls back to the .midi extension.
         fileType = ".midi";

      }
      // load audio file
      byte[] midi = loader.readResource(fileName + fileType);
      ByteArrayInputStream bais;
      try {
         bais = new ByteArrayInputStream(midi);
         // If creation fails, player stays null.
         player = Manager.createPlayer(bais, "audio/midi");
         bais.close();
      } catch (MediaException e) {
      } catch (IOException e) {
      }

   }

   public void play() {
      // Start playing sound
      try {
         player.start();
      } catch (Exception e) {
         // ignore
      }
   }

   public void stop() {
      // Stop playing sound
      try {
         player.stop();
      } catch (Exception e) {
         // ignore
      }
   }

   public void prefetch() {
      try {
         player.prefetch();
      } catch (Exception e) {
         // ignore
      }
   }

   public void setVolume(int volumeLevel) {
      try {
         // MMAPI volume levels run from 0 to 100, and values outside that range are clamped; a
         // player without volume control returns null and is skipped.
         volume = (VolumeControl)player.getControl("VolumeControl");
         if (volume != null) {
            volume.setLevel(volumeLevel);
         }
      } catch (Exception e) {
         // ignore
      }
   }

   public void release() {
      // Release player.
      try {
         if (player != null) {
            player.deallocate();
            // Clearing the field makes a second release a no-op.
            player = null;
         }
      } catch (Exception e) {
         // ignore
      }
   }
}
