/*
 * Checks that a filter built from a comma-separated extension list accepts folders and names
 * ending in a listed extension, in any letter case, and rejects other names.
 */
package basico;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class GenFileFilterTest
{
	@Test
	public void AceitaPastasEExtensoesDaLista()
	{
		GenFileFilter filtro = new GenFileFilter("ico,jar", "Arquivos");
		assertTrue(filtro.accept(new File(System.getProperty("java.io.tmpdir"))));
		assertTrue(filtro.accept(new File("APP.JAR")));
		assertTrue(filtro.accept(new File("x.ico")));
		assertFalse(filtro.accept(new File("x.txt")));
		// Names shorter than an extension are compared whole.
		assertFalse(filtro.accept(new File("ab")));
	}
}
