package basico;

import java.io.File;
import java.io.IOException;

/**
 * Static helpers shared by the wizard: strings, paths, files and running a command line.
 */
public class Basico
{
	//Retorna os n últimos caracteres, ou a string toda se for menor
	public static String Right(String texto, int n)
	{
		if (texto.length() <= n) return texto;
		return texto.substring(texto.length() - n);
	}

	//Separador de arquivos do sistema
	public static String getSepSis()
	{
		return File.separator;
	}

	//Termina o caminho com o separador; um caminho vazio continua vazio (pasta atual)
	public static String NormPath(String path, String sep)
	{
		if (path.equals("") || path.endsWith(sep)) return path;
		return path + sep;
	}

	public static boolean ExisteArq(String nomArq)
	{
		return new File(nomArq).isFile();
	}

	//Executa a linha de comando e espera o fim; um comando que não inicia é ignorado
	public static void Exec(String comando)
	{
		try
		{
			Runtime.getRuntime().exec(comando).waitFor();
		}
		catch (IOException e)
		{
		}
		catch (InterruptedException e)
		{
		}
	}
}
