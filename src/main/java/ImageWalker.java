/*
 * Shows a slideshow of images collected by a background crawler that starts from the single URL
 * given on the command line. The constructor starts a UrlWalker thread and polls it until it
 * yields a first image URL, then schedules a RemindTask every five seconds. Each tick promotes the
 * image prepared on the previous tick, repaints, and then loads and scales the next one. The Swing
 * paint thread and the timer thread share the image, URL and panel-size fields without locking.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public final class ImageWalker extends JPanel implements ActionListener {
	private static JFrame frame;	// Main Frame

	private JPanel midPanel;
	/**
	 * Each Current/Next pair is what paint draws now versus what the timer has already loaded and
	 * scaled for the next tick; the raw images are unscaled originals.
	 */
	Image CurrentImage, RawImage;
	Image NextCurrentImage, NextRawImage;
	URL CurrentUrl, NextUrl;
	Timer timer;
	
	private UrlWalker urlwalker;
	/**
	 * Drawing area size set on every paint and read by the timer to scale the next image.
	 */
	int px, py;

	class RemindTask extends TimerTask	// Actually updates the picture
	{
		public void run()
		{
			// Promoting first and loading afterwards means each image is shown one tick after it
			// was fetched, and the first tick shows nothing because nothing is loaded yet.
			CurrentImage = NextCurrentImage;
			RawImage = NextRawImage;
			CurrentUrl = NextUrl;
			frame.repaint();

			Toolkit toolkit = Toolkit.getDefaultToolkit();
			// Until a picture has loaded, NextUrl already holds the one to load.
			if (RawImage != null) NextUrl = urlwalker.GetNextImage();
			System.out.println("Showing: " + NextUrl);
			// Kept so a failed load can fall back to the image already shown.
			Image TmpImage = NextRawImage;
			try {
				NextRawImage = toolkit.getImage (NextUrl);

				MediaTracker m = new MediaTracker (frame);
				m.addImage (NextRawImage, 0); // id of image is zero
				try { m.waitForID(0); } // Don't display image utill ready
				catch (InterruptedException e) { System.err.println(e); System.exit(1); }	
			}
			catch (SecurityException e) { System.err.println(e); System.exit(1); }

			float IDARatio,dux,duy;
			
			int intswidth = px;
			int intsheight = py;
			IDARatio=(float)intswidth/intsheight;

			dux=NextRawImage.getWidth (null);
			// A width below 1 means the image did not load; the previous raw image and its URL are
			// reused, so the current picture repeats on the next tick.
			if (dux < 1) {
				NextRawImage = TmpImage;
				// With no previous one, the next tick goes on to the next image.
				if (NextRawImage == null) { NextUrl = urlwalker.GetNextImage(); return; }
				NextUrl = CurrentUrl;
				dux=NextRawImage.getWidth (null);
			}
			duy=NextRawImage.getHeight (null);

			// Panel 700x490 gives ratio about 1.43; a 1000x500 image has ratio 2, so it is scaled
			// to width 700, and height -1 keeps the aspect, giving 700x350.
			if (IDARatio>dux/duy) NextCurrentImage = NextRawImage.getScaledInstance(-1,intsheight,Image.SCALE_SMOOTH);
			else NextCurrentImage = NextRawImage.getScaledInstance(intswidth,-1,Image.SCALE_SMOOTH);
			MediaTracker m = new MediaTracker (frame);
			m.addImage (NextCurrentImage, 0); // id of image is zero
			try { m.waitForID(0); } // Don't display image utill ready
			catch (InterruptedException e) { System.err.println(e); System.exit(1); }
		}
	}
	public ImageWalker(String[] Args) {
		Toolkit.getDefaultToolkit();

		urlwalker = new UrlWalker(Args[0]);
		urlwalker.start();

		// make sure we have an image before we try to paint it!
		do {
			// Polls every 50 ms until the crawler has an image or its thread has ended; this first
			// call also moves the walker's index onto image 0.
			NextUrl = urlwalker.GetNextImage();
			try { Thread.sleep(50); }
			catch (InterruptedException e) { System.err.println(e); System.exit(1); }
		} while (NextUrl == null && urlwalker.isAlive());
		// The crawl may have found its only image just before it ended.
		if (NextUrl == null) NextUrl = urlwalker.GetNextImage();
		if (NextUrl == null) { System.err.println ("No images found from " + Args[0]); System.exit(1); }

		this.setSize (700,500);
		this.setPreferredSize(new Dimension(700,500));
		this.setMinimumSize (new Dimension(700,500));
		this.setLayout(new BorderLayout());
		this.setBorder(new EtchedBorder());

		// Mid panel
		midPanel = new JPanel ();
		midPanel.setLayout( new BorderLayout() );
		this.add (midPanel,"Center");
		
		//Creating timer to handle image updating
		timer = new Timer();
		// First tick after five seconds, then every five seconds.
		timer.schedule(new RemindTask(), 5*1000, 5*1000);

	}
	public void paint( Graphics g )
	{
		super.paint (g);	// background and border
		int left=0,top=10;
		int urlindent=10,urlheight=10;
		px = getWidth();
		// The top 10 pixels are reserved for the URL caption.
		py = getHeight()-urlheight;

		if (CurrentImage != null) {
			int w = CurrentImage.getWidth(null);
			int h = CurrentImage.getHeight(null);

			// Centres a smaller image; a 700x350 image in a 490-high area gets top = 10 + (490 -
			// 350) / 2 = 80.
			if (w < px) left += (px - w) / 2;
			if (h < py) top += (py - h) / 2;

			g.drawImage( CurrentImage, left, top, null);
			
			g.setColor (Color.black);
			g.setFont (new Font("Monospaced",Font.PLAIN , 12));
			g.drawString (CurrentUrl.toString(), urlindent*2, urlheight);
		}
	}

	public void actionPerformed(ActionEvent e)
	{ // Unhandled
		System.err.println("Unhandled menuitem: "+e);
	}
	public static void main(String[] args) {
		if ((args == null) || (args.length != 1)) {
			System.err.println ("Usage: java ImageWalker <url>");
			System.err.println ("Example: java ImageWalker http://www.cnn.com/");
			System.exit (0); }
		
		ImageWalker panel = new ImageWalker(args);

		frame = new JFrame ("ImageWalker by Alex Morgan");

		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { System.exit(0); }
		});
	
		frame.setLayout(new BorderLayout());

		frame.getContentPane().add("Center", panel);

		frame.pack();
		frame.setVisible(true);
	}
}
