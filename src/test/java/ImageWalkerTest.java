/*
 * Runs ImageWalker in the same JVM on a file URL, waits with fixed sleeps for its timer ticks,
 * then reads CurrentUrl and CurrentImage from the panel that is showing. ShownPanel relies on only
 * one window showing at a time, and CloseWindow keeps it that way by disposing every frame after
 * each test. The exit test starts its own JVM so that its exit status can be read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

public class ImageWalkerTest {
	/** The panel of the window that is on screen now. */
	static ImageWalker ShownPanel () {
		// Takes the first showing frame and assumes it is a JFrame whose first content component
		// is the ImageWalker panel; returns null when no frame is showing.
		for (Frame f : Frame.getFrames ())
			if (f.isShowing ()) return (ImageWalker) ((JFrame) f).getContentPane ().getComponent (0);
		return null;
	}

	@After
	public void CloseWindow () {
		for (Frame f : Frame.getFrames ()) f.dispose ();
	}

	@Test
	public void ShowsTheFirstImageFittedWithItsUrl () throws Exception {
		ImageWalker.main (new String[] { "file:stubs/site/index.html" });
		Thread.sleep (12000);	// past the second tick
		ImageWalker panel = ShownPanel ();
		assertEquals ("file:stubs/site/red.png", panel.CurrentUrl.toString ());
		assertEquals (653, panel.CurrentImage.getWidth (null));
		assertEquals (490, panel.CurrentImage.getHeight (null));
	}

	@Test
	public void GoesOnWhenTheFirstLoadFailsAndKeepsTheLastOnALaterFailure () throws Exception {
		// This is an absolute file URI, so the page in the temp directory can still reach
		// blue.jpg, while missing.png and gone.png resolve inside that directory, where they do
		// not exist.
		String blue = new File ("stubs/site/blue.jpg").toURI ().toString ();
		File page = Files.createTempDirectory ("imagewalker").resolve ("index.html").toFile ();
		Files.writeString (page.toPath (), "<html><body><img src=\"missing.png\"><img src=\"" + blue + "\"><img src=\"gone.png\"></body></html>");

		ImageWalker.main (new String[] { "file:" + page.getAbsolutePath () });
		Thread.sleep (17000);	// past the third tick
		ImageWalker panel = ShownPanel ();
		assertEquals (blue, panel.CurrentUrl.toString ());
		assertEquals (245, panel.CurrentImage.getWidth (null));

		Thread.sleep (5000);	// past the fourth tick, which could not load gone.png
		// A failed load leaves the panel on the previous URL and image.
		assertEquals (blue, panel.CurrentUrl.toString ());
		assertEquals (245, panel.CurrentImage.getWidth (null));
	}

	@Test
	public void EndsWithAMessageWhenTheCrawlFindsNoImage () throws Exception {
		// Runs in its own process because exiting with status 1 would end the test JVM; it needs
		// the classes compiled into target/classes.
		Process p = new ProcessBuilder (System.getProperty ("java.home") + "/bin/java", "-cp", "target/classes",
			"ImageWalker", "file:stubs/site/nowhere.html").redirectErrorStream (true).start ();
		try {
			assertTrue (p.waitFor (20, TimeUnit.SECONDS));
			assertEquals (1, p.exitValue ());
			assertTrue (new String (p.getInputStream ().readAllBytes ()).contains ("No images found from file:stubs/site/nowhere.html"));
		}
		finally { p.destroyForcibly (); }
	}
}
