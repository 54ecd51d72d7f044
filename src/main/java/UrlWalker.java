/*
 * Crawls web pages on its own thread, starting from one URL and following links in the order they
 * are found. Each page is parsed with the Swing HTML kit: anchor hrefs go into a link queue and
 * img src values into an image queue, both resolved against the page URL and deduplicated. Another
 * thread reads images through the synchronized GetNextImage while the crawl goes on. The crawler
 * sleeps 50 ms between most steps.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class UrlWalker extends Thread {
	/**
	 * Fixed capacity of two million per queue; adds stop once count + 1 reaches the length.
	 */
	URL[] UrlQue = new URL[1000000*2];
	URL[] LinkQue = new URL[1000000*2];
	int UrlIndex = -1, UrlMax=0;
	int LinkIndex = 0, LinkMax=0;
	String StartUrl;

	/**
	 * Recurses through the element tree; img elements are leaves, and their src attribute is found
	 * by comparing each key's string form.
	 */
	private void WalkElementTree (URL parent, final Element element) {

		if (element.isLeaf()) {
			if (element.getName().equals("img")) {
				AttributeSet tmp = element.getAttributes ();
				if (tmp != null) {
					String chref;
					for (Enumeration keys = tmp.getAttributeNames ();keys.hasMoreElements ();) {
						Object key = keys.nextElement ();
						chref = tmp.getAttribute(key).toString ();

						if (key.toString().equals ("src")) {
							try { AddImageUrl (new URL (parent, chref)); } // Make sure no exception is thrown
							catch (MalformedURLException e ) {;}
						}
					}
				}
			}
		}
		else {
			for (int i = 0; i < element.getElementCount(); i++) {
				try { sleep(50); } catch (InterruptedException e) { }
				WalkElementTree (parent, element.getElement(i));
			}
		}

	}

	/**
	 * Advances through the images but clamps at the last one found; with 3 images the calls return
	 * indices 0, 1, 2, 2, 2 until more are added.
	 */
	public synchronized URL GetNextImage () {
		if (UrlMax == 0) return (null);
		UrlIndex++;
		if (UrlIndex >= UrlMax) UrlIndex=UrlMax-1;
		return (UrlQue[UrlIndex]);
	}

	/**
	 * Hands out links in discovery order, so the crawl is breadth first, and returns null once
	 * every queued link has been taken.
	 */
	public URL GetNextLink () {
		if (LinkIndex >= LinkMax) return (null);
		LinkIndex++;
		return (LinkQue[LinkIndex-1]);
	}

	private synchronized void AddImageUrl (URL url) {
		boolean duplicate = false;

		// Linear scan, so each add costs time proportional to the queue length.
		for (int i=0; i< UrlMax; i++) if (UrlQue[i].equals(url)) duplicate=true;
		if (!duplicate && UrlMax+1<UrlQue.length) {
			UrlQue[UrlMax] = url;
			UrlMax++;
		}
	}

	private void AddLinkUrl (URL url) {
		boolean duplicate = false;

		for (int i=0; i< LinkMax; i++) if (LinkQue[i].equals(url)) duplicate=true;
		if (!duplicate && LinkMax+1<LinkQue.length) {
			LinkQue[LinkMax] = url;
			LinkMax++;
		}
	}

	private void Walk (URL url) {
		HTMLDocument doc = new HTMLDocument ();
		// Makes the parser ignore a page's meta charset declaration instead of aborting the read
		// when it differs.
		doc.putProperty("IgnoreCharsetDirective",new Boolean(true));
		try (BufferedReader in = new BufferedReader (new InputStreamReader (url.openStream()))) {
		new HTMLEditorKit(). read(in, doc, 0);
		
		// Find all links

		HTMLDocument.Iterator ihref = doc.getIterator (HTML.Tag.A);
		while (ihref.isValid()) {
			AttributeSet TagAtributes = ihref.getAttributes();
			if (TagAtributes != null) {
				String chref;
				for (Enumeration keys = TagAtributes.getAttributeNames (); keys.hasMoreElements ();) {
					Object key = keys.nextElement ();
					if (key.equals (HTML.Attribute.HREF)) {
						chref = TagAtributes.getAttribute(key).toString ();

						try { AddLinkUrl (new URL (url, chref)); } // Make sure no exception is thrown
						catch (MalformedURLException e ) {;}
					}
				}
			}
			ihref.next();
			try { sleep(50); } catch (InterruptedException e) { }
		}

		// Find all images
		Element[] roots = doc.getRootElements();
		for (int i = 0; i < roots.length; i++) {
			WalkElementTree (url, roots[i]);
			try { sleep(50); } catch (InterruptedException e) { }
		}
		}
		catch( Exception e) { System.err.println(e); }
	}

	public UrlWalker (String url)
	{
		StartUrl = url;
	}

	public void run() {
		try { Walk (new URL (StartUrl));
			// Stops when no unvisited link is left or the image queue is full.
			for (URL NextUrl = GetNextLink(); NextUrl != null && UrlMax+1<UrlQue.length; NextUrl = GetNextLink()) {
				try { sleep(50); } catch (InterruptedException e) { }
				Walk (NextUrl);
			}
		}
		catch (MalformedURLException e ) { System.err.println(e); }
		System.out.println ("Collected " + UrlMax + " images");
	}
}
