/*
 * Empty base class extended by AtualizacaoController and BoletaController.
 */
package com.evdenia.check.controller;

public class Controller {
}
