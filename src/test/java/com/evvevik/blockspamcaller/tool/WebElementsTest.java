/*
 * Feeds WebElements small jsoup pages that hold an owner div and a warning div. It checks that
 * each language's reader returns the owner's name, a fixed English warning, or an empty string.
 */
package com.evvevik.blockspamcaller.tool;

import static org.junit.Assert.assertEquals;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;

import java.util.function.Function;

public class WebElementsTest {

    private final WebElements web = new WebElements();

    /**
     * The owner text goes in a div with both classes "web-message" and "phone_owner_detected", and
     * the warning text goes in a div with class "texto-web".
     */
    private static Document pagina(String dueno, String aviso) {
        return Jsoup.parse("<div class='web-message phone_owner_detected'>" + dueno + "</div><div class='texto-web'>" + aviso + "</div>");
    }

    /** Owner sentence, warning alone, nothing. */
    private static void comprueba(Function<Document, String> lector, String frase, String aviso, String dueno) {
        // The owner sentence is followed by "Acme. Más", so the expected name is the text after
        // the sentence up to the first period. For the German reader, the value passed below keeps
        // " gehört zu " before the name.
        assertEquals(frase, dueno, lector.apply(pagina(frase + "Acme. Más", aviso)));
        // With an empty owner and a warning present, the expected result is "SUSPICIOUS NUMBER!"
        // in every language. frase is also the assertion message, so a failure shows which
        // language's sentence was used.
        assertEquals(frase, "SUSPICIOUS NUMBER!", lector.apply(pagina("", aviso)));
        // With both divs empty, the reader returns an empty string.
        assertEquals(frase, "", lector.apply(pagina("", "")));
    }

    @Test
    public void dueno_aviso_o_nada_en_cada_idioma() {
        comprueba(web::getNombreEmpresaESP, "Este número ha sido identificado por nuestra comunidad y pertenece a ", "Atención: Número sospechoso", "Acme");
        comprueba(web::getNombreEmpresaPOR, "Esse número foi identificado por pertencer a ", "Aviso: Número suspeito", "Acme");
        comprueba(web::getNombreEmpresaING, "This number has been identified to belong to ", "Warning: Suspicious number", "Acme");
        comprueba(web::getNombreEmpresaALE, "Diese Nummer gehört zu ", "Warnung: Verdächtige Nummer", " gehört zu Acme");
        comprueba(web::getNombreEmpresaITA, "È stato identificato che questo numero appartiene a ", "Attenzione: Numero sospetto", "Acme");
        comprueba(web::getNombreEmpresaFRA, "Le numéro recherché correspond à ", "Avertissement: Numéro suspect", "Acme");

        // For the USA/Canada reader, a paragraph with "Name / Company:" gives the warning text,
        // and a plain paragraph gives an empty string.
        assertEquals("SUSPICIOUS NUMBER!", web.getNombreEmpresaUSA_CAN(Jsoup.parse("<p>Name / Company: Acme</p>")));
        assertEquals("", web.getNombreEmpresaUSA_CAN(Jsoup.parse("<p>Nothing</p>")));
    }
}
