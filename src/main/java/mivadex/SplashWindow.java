package mivadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class SplashWindow extends JWindow {
	
	private Dimension screenSize;
	private static String splashText = "";

	public SplashWindow(JFrame frame) {
		
			
		super(frame);
		
		setBackground(Color.white);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(new LineBorder(Color.black, 3));
		
		
		// The image is looked up on the classpath under images/splash.gif, relative to this
		// class's package.
		JLabel image = new JLabel(new ImageIcon(getClass().getResource("images/splash.gif")));
		image.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel.add(image, BorderLayout.NORTH);
		
		JPanel copyPanel = new JPanel();
		copyPanel.setLayout(new BorderLayout());

		JPanel sidePanel = new JPanel();
		// White 80-pixel panels on both sides pad the text column.
		sidePanel.setPreferredSize(new Dimension(80, 40));
		sidePanel.setBackground(Color.white);
		copyPanel.add(sidePanel, BorderLayout.WEST);


		JPanel tPanel = new JPanel();
		tPanel.setLayout(new BoxLayout(tPanel, BoxLayout.Y_AXIS));

		JTextArea text = new JTextArea("Tree Builder");
		text.setBorder(new EmptyBorder(0, 0, 5, 10));
		text.setFont(new Font("Serif", Font.BOLD, 42));
		text.setEditable(false);
		// The text areas copy the window's white background so they blend into it.
		text.setBackground(this.getBackground());
		tPanel.add(text);

		JTextArea textTrial = new JTextArea("Free Trial Version\n"
		+ "For Evaluation Purpose Only");
		textTrial.setBorder(new EmptyBorder(5, 10, 5, 10));
		textTrial.setFont(new Font("Arial", Font.PLAIN, 12));
		textTrial.setEditable(false);
		textTrial.setLineWrap(true);
		textTrial.setWrapStyleWord(true);
		textTrial.setBorder(new EmptyBorder(5, 30, 5, 30));
		textTrial.setBackground(new Color(127, 127, 127));
		textTrial.setForeground(Color.white);
		tPanel.add(textTrial);

		JTextArea copy = new JTextArea("Copyright \u00A9 2005 Jane Doe, John Roe\n"
		+ "All rights reserved\n");
		
		copy.setBorder(new EmptyBorder(15, 0, 0, 0));
		copy.setFont(new Font("Arial", Font.PLAIN, 12));
		copy.setEditable(false);
		copy.setLineWrap(true);
		copy.setWrapStyleWord(true);
		copy.setBackground(this.getBackground());

		tPanel.add(copy);
		copyPanel.add(tPanel, BorderLayout.CENTER);
		
		JPanel sidePanel2 = new JPanel();
		sidePanel2.setPreferredSize(new Dimension(80, 40));
		sidePanel2.setBackground(Color.white);
		copyPanel.add(sidePanel2, BorderLayout.EAST);

		panel.add(copyPanel, BorderLayout.CENTER);
		
		getContentPane().add(panel, BorderLayout.CENTER);

		// Packing comes before centering because the window's size is needed to compute the
		// position.
		pack();

		// Centre it
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Subtracting half the window size from the screen midpoint centers it; for a 1280 by 1024
		// screen and a 400 by 300 window the corner lands at 440, 362.
		setLocation(screenSize.width / 2 - (getSize().width / 2),
	            screenSize.height / 2 - (getSize().height / 2));

	}
	
}
