/*
 * Holder for one public string field, valor, with no behavior.
 */
package com.norviza.frasesestatus.models;

public final class Valor {


    public String valor;

}
