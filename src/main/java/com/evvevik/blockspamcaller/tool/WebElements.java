/*
 * Pulls a caller's owner or a warning out of a jsoup Document of a phone-lookup page, with one
 * method per page language. Each language method first tries the owner sentence in elements whose
 * class contains "web-message phone_owner_detected". Only if that gives nothing does it look for a
 * suspicious-number banner in a "texto-web" element. The USA/Canada method searches only the body
 * text. An empty string means nothing was recognised.
 */
package com.evvevik.blockspamcaller.tool;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class WebElements {



    public String getNombreEmpresaESP(Document doc){
        Elements div_texto1 = doc.getElementsByAttributeValueContaining("class","web-message phone_owner_detected");
        String solucion = "";
        // Takes the text from just after the fixed sentence up to the first period: "...pertenece
        // a Empresa Ejemplo. Más" yields "Empresa Ejemplo".
        if(div_texto1.text().startsWith("Este número ha sido identificado por nuestra comunidad y pertenece a ")){
            solucion =  div_texto1.text().substring("Este número ha sido identificado por nuestra comunidad y pertenece a ".length(),div_texto1.text().indexOf("."));
        }
        // Runs when the owner sentence was not found, which leaves solucion as the literal
        // assigned above. The result "SUSPICIOUS NUMBER!" is in English for every language.
        if(solucion==""){
            Elements div_texto2 = doc.getElementsByAttributeValueContaining("class","texto-web");
            if(div_texto2.text().startsWith("Atención: Número sospechoso")){
                solucion = "SUSPICIOUS NUMBER!";
            }
        }
        return solucion;
    }

    /**
     * Portuguese page text, with the same two steps as the Spanish method.
     */
    public String getNombreEmpresaPOR(Document doc){
        Elements div_texto1 = doc.getElementsByAttributeValueContaining("class","web-message phone_owner_detected");
        String solucion = "";
        if(div_texto1.text().startsWith("Esse número foi identificado por pertencer a ")){
            solucion =  div_texto1.text().substring("Esse número foi identificado por pertencer a ".length(),div_texto1.text().indexOf("."));
        }
        if(solucion==""){
            Elements div_texto2 = doc.getElementsByAttributeValueContaining("class","texto-web");
            if(div_texto2.text().startsWith("Aviso: Número suspeito")){
                solucion = "SUSPICIOUS NUMBER!";
            }
        }
        return solucion;
    }

    /**
     * English page text: "...belong to Example Co. Call..." yields "Example Co".
     */
    public String getNombreEmpresaING(Document doc){
        Elements div_texto1 = doc.getElementsByAttributeValueContaining("class","web-message phone_owner_detected");
        String solucion = "";
        if(div_texto1.text().startsWith("This number has been identified to belong to ")){
            solucion =  div_texto1.text().substring("This number has been identified to belong to ".length(),div_texto1.text().indexOf("."));
        }
        if(solucion==""){
            Elements div_texto2 = doc.getElementsByAttributeValueContaining("class","texto-web");
            if(div_texto2.text().startsWith("Warning: Suspicious number")){
                solucion = "SUSPICIOUS NUMBER!";
            }
        }
        return solucion;
    }

    public String getNombreEmpresaALE(Document doc){
        Elements div_texto1 = doc.getElementsByAttributeValueContaining("class","web-message phone_owner_detected");
        String solucion = "";

        // Only "Diese Nummer" is cut off, so the result is the rest of the sentence up to the
        // first period, with its leading space kept. "Diese Nummer gehört X." gives " gehört X".
        if(div_texto1.text().startsWith("Diese Nummer")){
            solucion =  div_texto1.text().substring("Diese Nummer".length(),div_texto1.text().indexOf("."));
        }
        if(solucion==""){
            Elements div_texto2 = doc.getElementsByAttributeValueContaining("class","texto-web");
            if(div_texto2.text().startsWith("Warnung: Verdächtige Nummer")){
                solucion = "SUSPICIOUS NUMBER!";
            }
        }
        return solucion;
    }

    /**
     * French page text, with the same two steps.
     */
    public String getNombreEmpresaFRA(Document doc){
        Elements div_texto1 = doc.getElementsByAttributeValueContaining("class","web-message phone_owner_detected");
        String solucion = "";
        if(div_texto1.text().startsWith("Le numéro recherché correspond à ")){
            solucion =  div_texto1.text().substring("Le numéro recherché correspond à ".length(),div_texto1.text().indexOf("."));
        }
        if(solucion==""){
            Elements div_texto2 = doc.getElementsByAttributeValueContaining("class","texto-web");
            if(div_texto2.text().startsWith("Avertissement: Numéro suspect")){
                solucion = "SUSPICIOUS NUMBER!";
            }
        }
        return solucion;
    }

    /**
     * Italian page text, with the same two steps.
     */
    public String getNombreEmpresaITA(Document doc){
        Elements div_texto1 = doc.getElementsByAttributeValueContaining("class","web-message phone_owner_detected");
        String solucion = "";
        if(div_texto1.text().startsWith("È stato identificato che questo numero appartiene a ")){
            solucion =  div_texto1.text().substring("È stato identificato che questo numero appartiene a ".length(),div_texto1.text().indexOf("."));
        }
        if(solucion==""){
            Elements div_texto2 = doc.getElementsByAttributeValueContaining("class","texto-web");
            if(div_texto2.text().startsWith("Attenzione: Numero sospetto")){
                solucion = "SUSPICIOUS NUMBER!";
            }
        }
        return solucion;
    }

    /**
     * No owner is extracted here. Any page whose body contains "Name / Company" is reported as
     * suspicious, and every other page gives an empty string.
     */
    public String getNombreEmpresaUSA_CAN(Document doc){
        if(doc.body().text().contains("Name / Company")) return "SUSPICIOUS NUMBER!";
        return "";
    }
}
