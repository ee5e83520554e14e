package basico;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

/**
 * Swing file-chooser filter that shows every directory plus files whose extension is in a
 * comma-separated list, e.g. "ico,jar".
 */
public class GenFileFilter extends FileFilter
{
	private String lstExtensao; // Pode ser uma lista de extensões separadas por vírgula
	private String descricao;
	
	public GenFileFilter(String lstExtensao, String descricao)
	{
		this.lstExtensao = lstExtensao;
		this.descricao = descricao;
	}
	
    //Aceita todos diretórios e todos arquivos com a extensão
    public boolean accept(File f) 
    {
        boolean result = false;
    	if (!f.isDirectory()) 
        {
            //Pega a extensão do arquivo
            String extensao = Basico.Right(f.getName(),4);
        	
            // Pode ser uma lista de extensões separadas por vírgula
            StringTokenizer st = new StringTokenizer(lstExtensao,",");
        	while(st.hasMoreTokens())
        	{
        		// Each token gets a leading dot and is compared ignoring case, so "ico" also
        		// matches "ICONE.ICO".
        		if (extensao.equalsIgnoreCase("." + st.nextToken()))
        		{
        			result = true;
                    break;
        		}
        	}
        } 
        else 
            result = true;

    	return result;
    }

    //Descrição do filtro
    public String getDescription() 
    {
        return this.descricao;
    }
}
