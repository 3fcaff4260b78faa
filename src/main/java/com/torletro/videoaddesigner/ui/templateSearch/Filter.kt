package com.torletro.videoaddesigner.ui.templateSearch

import app.templatesearch.TemplateFilterItem

/** The filter dialog's old name for a filter item (the grouped list's children). */
typealias Filter<T> = TemplateFilterItem
