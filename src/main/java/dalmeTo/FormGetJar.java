/*
 * First wizard step: collects the jar to run and optional command-line parameters, then checks
 * that the jar file exists. It stores both in the shared DalmeTo and opens FormGetIco. Both fields
 * are filled from DalmeTo, so returning from the icon step shows the earlier values. Procura opens
 * a .jar chooser and "?" opens the help window.
 */
package dalmeTo;

import basico.Basico;
import basico.GenFileFilter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class FormGetJar extends JFrame
{
	private DalmeTo atalhoJar;
	private JTextField txtArqJar;
	private JTextField txtParams;
    private JButton cmdProcura;
    private JButton cmdAjuda;
    private JButton cmdProximo;
	
    public FormGetJar(DalmeTo atalhoJar) 
    {
        super(atalhoJar.getNomComplSis());

        this.atalhoJar = atalhoJar;
        
        URL imgURL = getClass().getResource("/images/instala.gif");
        setIconImage(new ImageIcon(imgURL).getImage());
        
    	Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    	
        JPanel panel1A = new JPanel();
        TitledBorder title1A = BorderFactory.createTitledBorder(loweredetched,"Indique o arquivo .jar a ser executado");
        title1A.setTitleJustification(TitledBorder.LEFT);
        panel1A.setBorder(title1A);
        
        // Empty on the first run, because the DalmeTo constructor sets both path parts to "".
        txtArqJar = new JTextField(atalhoJar.getArqJar(), 20);
        panel1A.add(txtArqJar);
        cmdProcura = new JButton("Procura");
        panel1A.add(cmdProcura);
        
        JPanel panel1B = new JPanel();
        TitledBorder title1B = BorderFactory.createTitledBorder(loweredetched,"Indique os par\u00e2metros de linha, se necess\u00E1rio");
        title1B.setTitleJustification(TitledBorder.LEFT);
        panel1B.setBorder(title1B);
        
        txtParams = new JTextField(atalhoJar.getParams(), 28);
        panel1B.add(txtParams);
        
        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.add(panel1A,BorderLayout.NORTH);
        panel1.add(panel1B,BorderLayout.SOUTH);

        JPanel panel2A = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cmdAjuda = new JButton("?");
        panel2A.add(cmdAjuda);
        
        JPanel panel2B = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        cmdProximo = new JButton("Pr\u00F3ximo >>");
        panel2B.add(cmdProximo);
        
        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add(panel2A,BorderLayout.WEST);
        panel2.add(panel2B,BorderLayout.EAST);
        
        EventoBotao eb = new EventoBotao();
        cmdProcura.addActionListener(eb);
        cmdAjuda.addActionListener(eb);
        cmdProximo.addActionListener(eb);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel1,BorderLayout.NORTH);
        getContentPane().add(panel2,BorderLayout.SOUTH);

        // Closing this window ends the whole application, even partway through the wizard.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
        setResizable(false);
        setVisible(true);
    }

    /**
     * One listener serves all three buttons and dispatches by comparing the event source.
     */
    private class EventoBotao implements ActionListener
    {
        public void actionPerformed(ActionEvent e) 
        {
            if (e.getSource() == cmdProcura)
            {
            	ProcuraDir();
            }
            if (e.getSource() == cmdAjuda)
            {
            	Ajuda();
            }
            if (e.getSource() == cmdProximo)
            {
        		ProximoPasso();
            }
        }
    }
    
    /**
     * The chooser starts from the typed path, and GenFileFilter lists folders and .jar files. The
     * field changes only when the dialog is approved, so cancelling keeps the current text.
     */
    private void ProcuraDir()
    {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("Indique o arquivo .jar a ser executado");
		fc.setCurrentDirectory(new File(txtArqJar.getText()));
		fc.setDialogType(JFileChooser.CUSTOM_DIALOG);
		fc.setFileFilter(new GenFileFilter("jar","Arquivos .jar"));
		if (fc.showDialog(this,"Ok") == JFileChooser.APPROVE_OPTION)
			txtArqJar.setText(fc.getSelectedFile().getPath());
    }

    private void Ajuda()
    {
    	new Ajuda();
    }

    /**
     * Checks the trimmed path for emptiness, then for existence. Each failure warns, refocuses the
     * field and leaves this window open.
     */
    private void ProximoPasso()
    { 
    	String arqJar;
    	arqJar = txtArqJar.getText().trim();
    	if (arqJar.equals("")) 
    	{
    		JOptionPane.showMessageDialog(this,"Indique o Arquivo .jar a ser executado.",atalhoJar.getNomComplSis(),JOptionPane.WARNING_MESSAGE);
			txtArqJar.grabFocus();
    		return;
    	}
    	if (!Basico.ExisteArq(arqJar)) 
    	{
    		JOptionPane.showMessageDialog(this,"Arquivo .jar n\u00E3o encontrado.",atalhoJar.getNomComplSis(),JOptionPane.WARNING_MESSAGE);
			txtArqJar.grabFocus();
    		return;
    	}
    	// setArqJar must come before creating FormGetIco, because that constructor reads getArqJar
    	// to list the jar's icons. The parameters are stored as typed, untrimmed.
    	atalhoJar.setArqJar(arqJar);
    	atalhoJar.setParams(txtParams.getText());
        new FormGetIco(atalhoJar);
    	// Disposing after the next window opens keeps one wizard window on screen at a time.
    	dispose();
    }
}
