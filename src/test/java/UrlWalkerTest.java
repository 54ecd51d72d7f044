/*
 * Checks that UrlWalker gives no image before run(), that run() queues four image URLs and three
 * link URLs in the listed order, and that GetNextImage then returns the images in that order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UrlWalkerTest {
	@Test
	public void CrawlsTheStandInSite () {
		UrlWalker walker = new UrlWalker ("file:stubs/site/index.html");
		assertNull (walker.GetNextImage ());
		walker.run ();

		String[] images = { "red.png", "blue.jpg", "green.gif", "sub/missing.png" };
		assertEquals (images.length, walker.UrlMax);
		for (int i = 0; i < images.length; i++)
			assertEquals ("file:stubs/site/" + images[i], walker.UrlQue[i].toString ());

		String[] links = { "page2.html", "sub/page3.html", "index.html" };
		assertEquals (links.length, walker.LinkMax);
		for (int i = 0; i < links.length; i++)
			assertEquals ("file:stubs/site/" + links[i], walker.LinkQue[i].toString ());

		for (int i = 0; i < images.length; i++)
			assertEquals (walker.UrlQue[i], walker.GetNextImage ());
		// Past the end of the queue, it keeps returning the last image.
		assertEquals (walker.UrlQue[3], walker.GetNextImage ());
	}
}
