/*
 * Drives the two-step shortcut wizard through its real Swing windows. Tests find open windows by
 * class with Janela, reach private controls by reflection with Campo, click buttons on the event
 * thread with Clica, and read and close warning dialogs with Aviso. Jars are built in a temporary
 * folder, and each entry's bytes equal its name, so a copied icon can be checked byte for byte.
 * After each test every window is disposed, so Janela cannot pick up a window left over from an
 * earlier test.
 */
package dalmeTo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the wizard's windows from target/, next to DalmeTo.jar, with stubs/cmd on the PATH.
 */
public class AssistenteIT
{
	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@After
	public void FechaJanelas() throws Exception
	{
		for (Window w : Window.getWindows()) SwingUtilities.invokeAndWait(w::dispose);
	}

	@Test
	public void CriaAtalhoComIconeDoJar() throws Exception
	{
		// Both entries end in .ico, which is why step 2's combo box is expected to list two items.
		File jar = Jar("App.jar", "a.ico", "images/app.ico");
		DalmeTo.main(new String[0]);
		FormGetJar passo1 = Janela(FormGetJar.class);
		assertEquals("Cria Atalho JAR - ExemploSoft", passo1.getTitle());
		this.<JTextField>Campo(passo1, "txtArqJar").setText(jar.getPath());
		this.<JTextField>Campo(passo1, "txtParams").setText("-x \"a b\"");
		Clica(passo1, "cmdProximo");
		// The DalmeTo shared by both steps holds the jar path split into its folder, which ends in
		// a separator, and its bare file name.
		DalmeTo atalho = Campo(passo1, "atalhoJar");
		String dir = pasta.getRoot().getPath() + File.separator;
		assertEquals(dir, atalho.getDirArqJar());
		assertEquals("App.jar", atalho.getNomArqJar());
		assertEquals("-x \"a b\"", atalho.getParams());

		FormGetIco passo2 = Janela(FormGetIco.class);
		JComboBox<?> cbo = Campo(passo2, "cboIcoJar");
		assertEquals(2, cbo.getItemCount());
		// Choosing the nested entry should put it in the jar's folder under its base name,
		// app.ico.
		cbo.setSelectedItem("images/app.ico");
		Clica(passo2, "cmdConcluir");
		assertFalse(passo2.isDisplayable());
		assertArrayEquals("images/app.ico".getBytes(), Files.readAllBytes(new File(dir, "app.ico").toPath()));
		String wsf = Files.readString(new File(dir, "CriaAtalho.wsf").toPath());
		assertTrue(wsf.contains("\"" + System.getProperty("java.home") + "\\bin\\javaw.exe\""));
		// Each quote inside the parameters is doubled in the script, so -x "a b" appears as -x ""a
		// b"".
		assertTrue(wsf.contains("\"\\App.jar\"\" -x \"\"a b\"\"\""));
		assertTrue(wsf.contains("\"\\app.ico\""));
		assertFalse(wsf.contains("%"));
		List<String> log = Files.readAllLines(new File("cmd.log").toPath());
		// The last line of cmd.log must be the command that runs the generated script through cmd
		// /c.
		assertEquals("cmd /c " + dir + "CriaAtalho.wsf", log.get(log.size() - 1));
	}

	@Test
	public void Passo1ExigeJarExistente() throws Exception
	{
		// Opens step 1 directly with a fresh DalmeTo instead of going through main.
		SwingUtilities.invokeAndWait(() -> new FormGetJar(new DalmeTo()));
		FormGetJar passo1 = Janela(FormGetJar.class);
		// Clicking with the path still empty gives the first warning. A missing file then gives
		// the second, and the window stays open.
		Clica(passo1, "cmdProximo");
		assertEquals("Indique o Arquivo .jar a ser executado.", Aviso());
		this.<JTextField>Campo(passo1, "txtArqJar").setText(pasta.getRoot().getPath() + "/falta.jar");
		Clica(passo1, "cmdProximo");
		assertEquals("Arquivo .jar n\u00e3o encontrado.", Aviso());
		assertTrue(passo1.isDisplayable());
	}

	@Test
	public void JarCorrompidoFechaOAssistente() throws Exception
	{
		// A file with a .jar name but plain-text content cannot be opened as a jar.
		File jar = pasta.newFile("x.jar");
		Files.writeString(jar.toPath(), "texto");
		SwingUtilities.invokeAndWait(() -> new FormGetJar(new DalmeTo()));
		FormGetJar passo1 = Janela(FormGetJar.class);
		this.<JTextField>Campo(passo1, "txtArqJar").setText(jar.getPath());
		Clica(passo1, "cmdProximo");
		assertEquals("Arquivo .jar corrompido.", Aviso());
		// Every frame is disposed, not only step 1.
		for (Frame f : Frame.getFrames()) assertFalse(f.isDisplayable());
	}

	@Test
	public void IconeJavaPadrao() throws Exception
	{
		// A jar with no entries and no option changed falls back to the bundled java.ico resource.
		FormGetIco passo2 = Passo2(Jar("Sem.jar"), "");
		Clica(passo2, "cmdConcluir");
		byte[] ico = getClass().getResourceAsStream("/java.ico").readAllBytes();
		assertArrayEquals(ico, Files.readAllBytes(new File(pasta.getRoot(), "java.ico").toPath()));
		assertTrue(Files.readString(new File(pasta.getRoot(), "CriaAtalho.wsf").toPath()).contains("\\java.ico\""));
	}

	@Test
	public void IconeDeArquivo() throws Exception
	{
		FormGetIco passo2 = Passo2(Jar("Sem.jar"), "");
		// Selecting the file option makes an empty path, and then a missing file, each raise a
		// warning before anything is copied.
		Clica(passo2, "optIcoSel");
		Clica(passo2, "cmdConcluir");
		assertEquals("Indique o Arquivo .ico a ser utilizado.", Aviso());
		JTextField txtArqIco = Campo(passo2, "txtArqIco");
		txtArqIco.setText(pasta.getRoot().getPath() + "/falta.ico");
		Clica(passo2, "cmdConcluir");
		assertEquals("Arquivo .ico n\u00e3o encontrado.", Aviso());
		File ico = new File(pasta.newFolder("icones"), "meu.ico");
		Files.writeString(ico.toPath(), "icone");
		txtArqIco.setText(ico.getPath());
		Clica(passo2, "cmdConcluir");
		// An icon from another folder is copied into the jar's folder and keeps its file name.
		assertEquals("icone", Files.readString(new File(pasta.getRoot(), "meu.ico").toPath()));
		assertFalse(passo2.isDisplayable());
		// An icon already in the jar's folder is not copied onto itself.
		passo2 = Passo2(Jar("Sem.jar"), "");
		Clica(passo2, "optIcoSel");
		this.<JTextField>Campo(passo2, "txtArqIco").setText(pasta.getRoot().getPath() + "/meu.ico");
		Clica(passo2, "cmdConcluir");
		assertEquals("icone", Files.readString(new File(pasta.getRoot(), "meu.ico").toPath()));
	}

	@Test
	public void AnteriorVoltaComOsDados() throws Exception
	{
		File jar = Jar("App.jar");
		FormGetIco passo2 = Passo2(jar, "-p 1");
		// Going back reopens step 1 with the same path and parameters filled in.
		Clica(passo2, "cmdAnterior");
		FormGetJar passo1 = Janela(FormGetJar.class);
		assertEquals(jar.getPath(), this.<JTextField>Campo(passo1, "txtArqJar").getText());
		assertEquals("-p 1", this.<JTextField>Campo(passo1, "txtParams").getText());
	}

	@Test
	public void AjudaMostraAPagina() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> new FormGetJar(new DalmeTo()));
		Clica(Janela(FormGetJar.class), "cmdAjuda");
		JEditorPane txtConteudo = Campo(Janela(Ajuda.class), "txtConteudo");
		assertNotNull(txtConteudo);
		// The page text can appear after the window opens, so this polls up to 50 times at 100 ms,
		// about 5 seconds, before asserting.
		for (int n = 0; n < 50 && !txtConteudo.getText().contains("CriaAtalho.wsf"); n++) Thread.sleep(100);
		assertTrue(txtConteudo.getText().contains("CriaAtalho.wsf"));
	}

	// Step 2 as FormGetJar opens it, for a jar already chosen.
	private FormGetIco Passo2(File jar, String params) throws Exception
	{
		DalmeTo atalho = new DalmeTo();
		atalho.setArqJar(jar.getPath());
		atalho.setParams(params);
		// invokeAndWait returns only after the constructor has run, so Janela can find the window.
		SwingUtilities.invokeAndWait(() -> new FormGetIco(atalho));
		return Janela(FormGetIco.class);
	}

	// A jar in the temp folder whose entries each hold their own name.
	private File Jar(String nome, String... entradas) throws Exception
	{
		File jar = new File(pasta.getRoot(), nome);
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)))
		{
			for (String entrada : entradas)
			{
				out.putNextEntry(new JarEntry(entrada));
				out.write(entrada.getBytes());
			}
		}
		return jar;
	}

	@SuppressWarnings("unchecked")
	private <T> T Campo(Object form, String nome) throws Exception
	{
		// getDeclaredField sees only fields declared in the form's own class, so a renamed control
		// fails with NoSuchFieldException.
		Field f = form.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return (T) f.get(form);
	}

	private <T extends Window> T Janela(Class<T> tipo)
	{
		// Windows already disposed stay in getWindows, so only displayable ones count, and the
		// first match is returned.
		for (Window w : Window.getWindows())
			if (tipo.isInstance(w) && w.isDisplayable()) return tipo.cast(w);
		fail("sem janela " + tipo.getSimpleName());
		return null;
	}

	// Clicks on the event thread and waits until the click is handled or a warning is showing.
	private void Clica(Object form, String botao) throws Exception
	{
		AbstractButton b = Campo(form, botao);
		// invokeLater is used because a click that opens a modal warning blocks until the warning
		// closes. The empty invokeAndWait then returns once the click has finished or the modal
		// dialog is pumping events.
		SwingUtilities.invokeLater(b::doClick);
		SwingUtilities.invokeAndWait(() -> {});
	}

	// Returns the text of the warning showing and closes it.
	private String Aviso() throws Exception
	{
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
			{
				// The warning is a JDialog whose content pane holds the JOptionPane as its first
				// component.
				JOptionPane aviso = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				SwingUtilities.invokeAndWait(w::dispose);
				// Disposing the dialog ends its modal loop, and the empty task lets the click
				// handler finish before the message is returned.
				SwingUtilities.invokeAndWait(() -> {});
				return (String) aviso.getMessage();
			}
		fail("sem aviso");
		return null;
	}
}
