/*
 * Plain data holder: five public string fields and the boolean ativa.
 */
package com.norviza.frasesestatus.models;

public final class StatusFrase {

    public String categoria;
    public String autor;
    public String texto;
    public String data;
    public boolean ativa;
    public String url;

}
