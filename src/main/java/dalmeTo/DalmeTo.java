/*
 * Holds the choices the wizard collects (the jar's folder and name, the icon file name and the
 * command-line parameters) and turns them into a shortcut. GeraWSF fills placeholders in the
 * bundled CriaAtalho.wsf template and writes the result beside the jar, and CriaAtalho then runs
 * it. One instance is passed between FormGetJar and FormGetIco, so each form reads what the other
 * stored.
 */
package dalmeTo;

import basico.Basico;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

public class DalmeTo
{
	private String nomArqJar;
	private String dirArqJar;
	private String nomArqIco;
	private String params;
	static final String arqWSF = "CriaAtalho.wsf";
	
	public String getNomComplSis()
	{
		return "Cria Atalho JAR - ExemploSoft";
	}
	
	public DalmeTo()
	{
		nomArqJar = "";
		dirArqJar = "";
		nomArqIco = "";
		params = "";
	}
	
	public String getDirArqJar()
	{
		return dirArqJar;
	}
	
	public String getNomArqJar()
	{
		return nomArqJar;
	}
	
	public String getArqJar()
	{
		return dirArqJar + nomArqJar;
	}
	
	public String getNomArqIco()
	{
		return nomArqIco;
	}
	
	public String getParams()
	{
		return params;
	}
	
	public void setArqJar(String arqJar)
	{
		// Splits at the last separator and keeps it on the folder. For example, "C:\apps\app.jar"
		// with separator "\" gives "C:\apps\" and "app.jar". With no separator, i is -1, so the
		// folder is empty and the name is the whole text.
		int i = arqJar.lastIndexOf(Basico.getSepSis());
		dirArqJar = arqJar.substring(0,i+1);
		nomArqJar = arqJar.substring(i+1);
	}
	
	public void setNomArqIco(String nomArqIco)
	{
		this.nomArqIco = nomArqIco;
	}
	
	public void setParams(String params)
	{
		this.params = params;
	}

	public void CriaAtalho()
	{
		// The script is written next to the jar and run only if it was generated without an
		// IOException; otherwise the user is told.
		if (GeraWSF())
			Basico.Exec("cmd /c \"" + dirArqJar + arqWSF + "\"");
		else
			JOptionPane.showMessageDialog(null, "Erro ao gerar o arquivo " + arqWSF + ".", getNomComplSis(), JOptionPane.WARNING_MESSAGE);
	}
	
	private boolean GeraWSF()
	{
		//Cria arquivo CriaAtalho.wsf
		String[] chaveDe = {"%JAVA_HOME%","%NOME_JAR%","%NOM_ARQ_ICO", "%PARAM%"};
		// The jar name loses its last four characters, so "app.jar" becomes "app". Each double
		// quote in the parameters is doubled, so a "b" becomes a ""b"".
		String[] chavePara = {System.getProperty("java.home"),nomArqJar.substring(0,nomArqJar.length() - 4),nomArqIco,params.replace("\"","\"\"")};
		String sLin;
		int i,j;
		try (InputStream isIn = getClass().getResourceAsStream("/" + arqWSF);
			BufferedReader oIn = new BufferedReader(new InputStreamReader(isIn));
			BufferedWriter oOut = new BufferedWriter(new FileWriter(dirArqJar + arqWSF)))
		{
			while ((sLin = oIn.readLine()) != null)
			{
				for (j=0; j<chaveDe.length; j++)
				{
					i = sLin.indexOf(chaveDe[j]);
					// Only the first occurrence of each placeholder on a line is replaced, and the
					// keys are tried in array order.
					if (i >= 0) sLin = sLin.substring(0,i) + chavePara[j] + sLin.substring(i+chaveDe[j].length());
				}
				oOut.write(sLin,0,sLin.length());
				oOut.newLine();
			}
		} 
		catch (IOException e)
		{
			return false;
		}
		return true;
	}
	
	public static void main(String[] args)
	{
		DalmeTo me = new DalmeTo();
		new FormGetJar(me);
	}
}
