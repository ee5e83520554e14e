/*
 * Second wizard step: the user picks the shortcut's icon from the .ico entries inside the chosen
 * jar, the standard icon, or a file on disk. Concluir puts the chosen icon into the jar's folder
 * by extracting or copying it. It then stores only the bare file name in the shared DalmeTo and
 * calls CriaAtalho. Anterior rebuilds FormGetJar from the same DalmeTo. The constructor lists the
 * jar's icons before building anything, and it closes the window at once if the jar cannot be
 * read.
 */
package dalmeTo;

import basico.Basico;
import basico.GenFileFilter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class FormGetIco extends JFrame 
{
	private DalmeTo atalhoJar;
	/**
	 * Stays null when the jar has no .ico entries. Later code tests it to tell whether the
	 * jar-icon row, and cboIcoJar with it, exist.
	 */
	private JRadioButton optIcoJar = null;
	private JRadioButton optIcoPadrao;
	private JRadioButton optIcoSel;
	private JComboBox<String> cboIcoJar;
	private JTextField txtArqIco;
    private JButton cmdProcura;
    private JButton cmdAjuda;
    private JButton cmdAnterior;
    private JButton cmdConcluir;
	
    public FormGetIco(DalmeTo atalhoJar) 
    {
        super(atalhoJar.getNomComplSis());
        
        this.atalhoJar = atalhoJar;

        URL imgURL = getClass().getResource("/images/instala.gif");
        setIconImage(new ImageIcon(imgURL).getImage());
        
        Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);

        JPanel panel1 = new JPanel(new BorderLayout());
        TitledBorder title1 = BorderFactory.createTitledBorder(loweredetched,"Indique o arquivo de icone (.ico) a ser utilizado");
        title1.setTitleJustification(TitledBorder.LEFT);
        panel1.setBorder(title1);

        ButtonGroup bg1 = new ButtonGroup();

        // A null result means the jar could not be read, while an empty enumeration only means it
        // has no icons.
        Enumeration<String> lstIco = ListaArqsIco(atalhoJar.getArqJar());
        if (lstIco == null) 
        {
        	JOptionPane.showMessageDialog(this,"Arquivo .jar corrompido.",atalhoJar.getNomComplSis(),JOptionPane.WARNING_MESSAGE);
        	// Returning here skips the rest of the layout, so the window is never shown.
        	dispose();
        	return;
        }

        if (lstIco.hasMoreElements()) 
        {
            JPanel panel1A = new JPanel(new FlowLayout(FlowLayout.LEFT));
            TitledBorder title1A = BorderFactory.createTitledBorder(loweredetched,"\u00cdcones do arquivo .jar:");
            title1A.setTitleJustification(TitledBorder.LEFT);
            panel1A.setBorder(title1A);

	        optIcoJar = new JRadioButton("", true);
	        bg1.add(optIcoJar);
	        panel1A.add(optIcoJar);
            
            cboIcoJar = new JComboBox<String>();
            while (lstIco.hasMoreElements())
            {
            	cboIcoJar.addItem(lstIco.nextElement());
            }
            panel1A.add(cboIcoJar);
            panel1.add(panel1A,BorderLayout.NORTH);
		}
		
        JPanel panel1B = new JPanel(new FlowLayout(FlowLayout.LEFT));
        TitledBorder title1B = BorderFactory.createTitledBorder(loweredetched,"\u00cdcone Java Padr\u00e3o:");
        title1B.setTitleJustification(TitledBorder.LEFT);
        panel1B.setBorder(title1B);
        
        // The standard-icon option starts selected only when there is no jar-icon option;
        // otherwise the first jar icon is the default.
        optIcoPadrao = new JRadioButton("", optIcoJar == null);
        bg1.add(optIcoPadrao);
        panel1B.add(optIcoPadrao);
        
        imgURL = getClass().getResource("/images/java.gif");
        JLabel label1B = new JLabel(new ImageIcon(imgURL));
        panel1B.add(label1B);
        panel1.add(panel1B,BorderLayout.CENTER);
        
        JPanel panel1C = new JPanel(new FlowLayout(FlowLayout.LEFT));
        TitledBorder title1C = BorderFactory.createTitledBorder(loweredetched,"Selecionar arquivo .ico:");
        title1C.setTitleJustification(TitledBorder.LEFT);
        panel1C.setBorder(title1C);
        
        optIcoSel = new JRadioButton("", false);
        bg1.add(optIcoSel);
        panel1C.add(optIcoSel);
        txtArqIco = new JTextField("", 20);
        panel1C.add(txtArqIco);
        cmdProcura = new JButton("Procura");
        panel1C.add(cmdProcura);
        panel1.add(panel1C,BorderLayout.SOUTH);
        
        JPanel panel2A = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cmdAjuda = new JButton("?");
        panel2A.add(cmdAjuda);
        
        JPanel panel2B = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        cmdAnterior = new JButton("<< Anterior");
        cmdConcluir = new JButton("Concluir");
        panel2B.add(cmdAnterior);
        panel2B.add(cmdConcluir);
        
        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add(panel2A,BorderLayout.WEST);
        panel2.add(panel2B,BorderLayout.EAST);

        EventoBotao eb = new EventoBotao();
        cmdProcura.addActionListener(eb);
        cmdAjuda.addActionListener(eb);
        cmdAnterior.addActionListener(eb);
        cmdConcluir.addActionListener(eb);
        
        // Giving focus to the combo or the text field selects its radio button, so using either
        // control also chooses that option.
        EventoFoco ef = new EventoFoco();
        if (optIcoJar != null) cboIcoJar.addFocusListener(ef);
        txtArqIco.addFocusListener(ef);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel1,BorderLayout.NORTH);
        getContentPane().add(panel2,BorderLayout.SOUTH);
        
        // Closing this window ends the whole application, not just this step.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
        setResizable(false);
        setVisible(true);
    }

    /**
     * One listener serves all four buttons and dispatches by comparing the event source.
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
            if (e.getSource() == cmdAnterior)
            {
        		PassoAnterior();
            }
            if (e.getSource() == cmdConcluir)
            {
        		ProximoPasso();
            }
        }
    }
    
    private class EventoFoco implements FocusListener
    {

		public void focusLost(FocusEvent e) 
		{
		}

		public void focusGained(FocusEvent e) 
		{
			if (optIcoJar != null && e.getSource() == cboIcoJar) optIcoJar.setSelected(true);
			if (e.getSource() == txtArqIco) optIcoSel.setSelected(true);
		}
    }

    /**
     * Selects the file option before opening the chooser. The chooser starts from the typed path,
     * and GenFileFilter shows folders and .ico files. The text changes only when the dialog is
     * approved.
     */
    private void ProcuraDir()
    {
    	optIcoSel.setSelected(true);
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("Indique o arquivo .ico a ser utilizado");
		fc.setCurrentDirectory(new File(txtArqIco.getText()));
		fc.setDialogType(JFileChooser.CUSTOM_DIALOG);
		fc.setFileFilter(new GenFileFilter("ico","Arquivos .ico"));
		if (fc.showDialog(this,"Ok") == JFileChooser.APPROVE_OPTION)
			txtArqIco.setText(fc.getSelectedFile().getPath());
    }

    private void Ajuda()
    {
    	new Ajuda();
    }

    /**
     * A new FormGetJar built from the same DalmeTo shows the jar path and parameters already
     * entered.
     */
    private void PassoAnterior()
    { 
    	new FormGetJar(atalhoJar);
    	dispose();
    }
    
    /**
     * Only the file option is validated up front. Each branch then makes the icon present in the
     * jar's folder, so the script can name it without a path. Any failure shows a warning and
     * returns with the window still open, leaving DalmeTo unchanged.
     */
    private void ProximoPasso()
    {
    	String ArqIco;
    	if (optIcoSel.isSelected())
    	{
	    	ArqIco = txtArqIco.getText().trim();
			if (ArqIco.equals("")) {
				JOptionPane.showMessageDialog(this,
						"Indique o Arquivo .ico a ser utilizado.", atalhoJar
								.getNomComplSis(), JOptionPane.WARNING_MESSAGE);
				txtArqIco.grabFocus();
	    		return;
	    	}
	    	if (!Basico.ExisteArq(ArqIco)) {
	    		JOptionPane.showMessageDialog(this,
						"Arquivo .ico n\u00e3o encontrado.", atalhoJar
								.getNomComplSis(), JOptionPane.WARNING_MESSAGE);
				txtArqIco.grabFocus();
	    		return;
	    	}
    	}
    	
    	String nomArqIco = "";
		if (optIcoJar != null && optIcoJar.isSelected()) 
		{
			// Items are entry names inside the jar and may include folders, e.g. "images/app.ico";
			// ExtraiArq writes only "app.ico" into the jar's folder, and the script gets that name.
			nomArqIco = (String) cboIcoJar.getSelectedItem();
			if (ExtraiArq(atalhoJar.getArqJar(),nomArqIco,atalhoJar.getDirArqJar()) < 0) 
			{
				JOptionPane.showMessageDialog(this,
						"Erro ao extrair o arquivo .ico.", atalhoJar
								.getNomComplSis(), JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Keeps the part after the last "/", so "images/app.ico" becomes "app.ico", matching
			// the file ExtraiArq wrote.
			nomArqIco = nomArqIco.substring(nomArqIco.lastIndexOf("/") + 1);
		} 
		else if (optIcoPadrao.isSelected()) 
		{
			// The standard icon is read from DalmeTo.jar, and that relative name is resolved
			// against the current working directory.
			nomArqIco = "java.ico";
			if (ExtraiArq("DalmeTo.jar", nomArqIco, atalhoJar
					.getDirArqJar()) < 0) 
			{
				JOptionPane.showMessageDialog(this,
						"Erro ao extrair o arquivo .ico.", atalhoJar
								.getNomComplSis(), JOptionPane.WARNING_MESSAGE);
				return;
			}
		} 
		else if (optIcoSel.isSelected()) 
		{
			// Strips folders from the typed path. For example, "C:\icons\app.ico" with separator
			// "\" becomes "app.ico", and the copy is written under that name into the jar's
			// folder.
			nomArqIco = txtArqIco.getText();
			int i = nomArqIco.lastIndexOf(Basico.getSepSis());
			if (i >= 0) nomArqIco = nomArqIco.substring(i + 1);
			if (CopiaArq(txtArqIco.getText(), atalhoJar.getDirArqJar()
					+ nomArqIco) < 0) 
			{
				JOptionPane.showMessageDialog(this,
						"Erro ao copiar o arquivo .ico.", atalhoJar
								.getNomComplSis(), JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		atalhoJar.setNomArqIco(nomArqIco);
		atalhoJar.CriaAtalho();
    	dispose();
    }
    
    /**
     * Walks every entry name in the jar and keeps those whose last four characters, as taken by
     * Basico.Right, equal ".ico" ignoring case, such as "images/App.ICO". It returns null on
     * IOException.
     */
    private Enumeration<String> ListaArqsIco(String nomArqJar)
    {
		Vector<String> lstIco = new Vector<String>(0);
		JarFile arqJar;
		
    	try 
		{
    		arqJar = new JarFile(nomArqJar);
    		Enumeration<JarEntry> arqs = arqJar.entries();
    		String arq;
    		while (arqs.hasMoreElements())
            {
                arq = arqs.nextElement().getName();
                if (Basico.Right(arq,4).equalsIgnoreCase(".ico")) lstIco.add(arq);
			}
    		arqJar.close();
		} 
		catch (IOException e) 
		{
			return null;
		}
    	return lstIco.elements();
    }

    /**
     * Writes the entry into dirDest under the last part of its name and overwrites any file
     * already there. It returns the number of bytes written, 0 when the jar has no such entry and
     * nothing is written, or -1 on IOException.
     */
    private int ExtraiArq(String nomArqJar,String nomArqExt,String dirDest)
    {
		BufferedInputStream oIn;
    	ZipEntry arqExt;
		String nomArqDest;
		byte[] buffer = new byte[1024];
		int i,lido,tam = 0;
		
    	try (JarFile arqJar = new JarFile(nomArqJar))
		{
    		arqExt = arqJar.getEntry(nomArqExt);
    		if (arqExt != null) 
    		{
                i = nomArqExt.lastIndexOf("/");
	            if (i >= 0) nomArqExt = nomArqExt.substring(i+1);
				// Basico.NormPath is given the folder and the separator before the file name is
				// appended, so a folder typed with or without a trailing separator joins the same
				// way.
				nomArqDest = Basico.NormPath(dirDest,Basico.getSepSis()) + nomArqExt;
				oIn = new BufferedInputStream(arqJar.getInputStream(arqExt));
				try (FileOutputStream oOut = new FileOutputStream(nomArqDest))
				{
					// Copies in 1024-byte chunks until read returns -1 at the end of the entry,
					// counting bytes into tam.
					while((lido = oIn.read(buffer,0,buffer.length)) > 0) 
					{
						oOut.write(buffer,0,lido);
						tam += lido;
					}
					oOut.flush();
				}
				oIn.close();
				return tam;
			}
		} 
		catch (IOException e) 
		{
			tam = -1;
		}
    	return tam;
    }
    
    /**
     * Returns the bytes copied, 0 when both names are the same file, which is left as it is, or -1
     * on IOException; any other existing destination file is overwritten.
     */
    private int CopiaArq(String nomArqOrig,String nomArqDest)
    {
		byte[] buffer = new byte[1024];
		int lido,tam = 0;
		
		// Opening the destination would empty the file before it is read.
		if (new File(nomArqOrig).toPath().toAbsolutePath().normalize().equals(new File(nomArqDest).toPath().toAbsolutePath().normalize()))
			return 0;
		try (FileInputStream oIn = new FileInputStream(nomArqOrig);
			FileOutputStream oOut = new FileOutputStream(nomArqDest))
		{
            // Same chunked copy as ExtraiArq; tam ends as the file's size unless an IOException
            // replaces it with -1.
            while((lido = oIn.read(buffer, 0, buffer.length)) > 0) 
            {
				oOut.write(buffer,0,lido);
				tam += lido;
			}
			oOut.flush();
		} 
		catch (IOException e) 
		{
			tam = -1;
		}
		return tam;
    }
}
