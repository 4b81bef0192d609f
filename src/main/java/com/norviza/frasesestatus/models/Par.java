/*
 * Mutable pair of public strings, chave and valor, with no behavior.
 */
package com.norviza.frasesestatus.models;

public final class Par {
    public String chave;
    public String valor;

}
