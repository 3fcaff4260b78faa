package app.telrenor

import app.alderix.result.ElteTiaController

/** The result detail page the ElteTia template page opens (TemplateSelectionListener): ElteTiaController. */
typealias DetailFragment = ElteTiaController
