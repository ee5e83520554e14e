/*
 * Opens a help window that shows the bundled HTML page /ajuda.htm, read-only, in a scroll pane, or
 * a message label when that page cannot be loaded. The window appears as soon as it is
 * constructed, so callers only need to create it.
 */
package dalmeTo;

import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class Ajuda extends JFrame 
{
	private JEditorPane txtConteudo;

	//Cria a janela de ajuda
	public Ajuda() 
	{
		super("Ajuda - ExemploSoft");
        URL imgURL = getClass().getResource("/images/ajuda.gif");
        setIconImage(new ImageIcon(imgURL).getImage());
        
        URL txtURL = getClass().getResource("/ajuda.htm");
		try 
		{
			txtConteudo = new JEditorPane(txtURL);
			txtConteudo.setEditable(false);
			txtConteudo.setContentType("text/html");
			JScrollPane panel = new JScrollPane(txtConteudo);
			getContentPane().add(panel);
		} 
		catch (IOException e) 
		{
			getContentPane().add(new JLabel("N\u00e3o foi poss\u00edvel encontrar o conte\u00fado do Ajuda."));
		}
	    // Disposing instead of exiting lets the wizard window stay open after the help window is
	    // closed.
	    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	    setSize(600,400);
	    setLocationRelativeTo(null);
	    setVisible(true);
	}
}
