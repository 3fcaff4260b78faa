/*
 * Keeps the prompt text in step with suggestion taps: deselecting removes the item's text with one
 * neighboring comma separator, and selecting inserts it at the caret or over the selection,
 * picking separators from the characters before it. All edits go to the page's promptEditText.
 */
package com.torletro.videoaddesigner.aiImage

import com.torletro.videoaddesigner.promptEditor.PromptSuggestionItemAdapter

class PromptItemClickListener(val page: AIImagePromptEditorPage) : PromptSuggestionItemAdapter.ItemClickListener {

    override fun onClick(item: AIImagePromptEditorPage.PromptSuggestionItem, selected: Boolean) {
        val editText = page.promptEditText
        var caretPosition = editText?.selectionStart
        val selectionEnd = editText?.selectionEnd

        if (!selected) {
            // Only the first occurrence counts: at index 0 the text goes with the separator after
            // it, elsewhere with the one before, trying the spaced form first. Example: "cat, dog,
            // sun" finds "dog" at 5, removes ", dog" and leaves "cat, sun"; absent text gives -1
            // and both attempts find nothing.
            val index = editText?.text?.indexOf(item.text)
            index?.let {
                if (it == 0) {
                    if (!AIImagePromptEditorPage.removePromptText(page, "${item.text}, ")) {
                        AIImagePromptEditorPage.removePromptText(page, "${item.text},")
                    }
                } else {
                    if (!AIImagePromptEditorPage.removePromptText(page, ", ${item.text}")) {
                        AIImagePromptEditorPage.removePromptText(page, ",${item.text}")
                    }
                }
            }

            return
        }

        // Example: caret 4 in "cat," inserts " dog, "; caret 5 in "cat, " inserts "dog, "; caret 3
        // in "cat" inserts ", dog, "; each gives "cat, dog, ".
        if (caretPosition == selectionEnd) {
            caretPosition?.let { cursor ->
                if (cursor == 0) {
                    editText?.text?.insert(cursor, "${item.text}, ")
                } else {
                    if (cursor >= 1) {
                        val countComma = editText?.text?.subSequence(cursor - 1, cursor)?.toString()
                        if (countComma == ",") {
                            editText?.text?.insert(cursor, " ${item.text}, ")
                            return
                        }
                    }
                    if (cursor >= 2) {
                        val countCommaComma = editText?.text?.subSequence(cursor - 2, cursor)?.toString()
                        if (countCommaComma == ", ") {
                            editText?.text?.insert(cursor, "${item.text}, ")
                            return
                        }
                    }
                    editText?.text?.insert(cursor, ", ${item.text}, ")
                }
            }
        } else {
            // A selection is replaced by the item under the same separator rules, judged from the
            // characters before its start.
            if (caretPosition != null && selectionEnd != null) {
                if (caretPosition == 0) {
                    editText?.text?.replace(caretPosition, selectionEnd, "${item.text}, ")
                } else {
                    if (caretPosition >= 1) {
                        val countComma = editText?.text?.subSequence(caretPosition - 1, caretPosition)?.toString()
                        if (countComma == ",") {
                            editText?.text?.replace(caretPosition, selectionEnd, " ${item.text}, ")
                            return
                        }
                    }
                    if (caretPosition >= 2) {
                        val countCommaComma = editText?.text?.subSequence(caretPosition - 2, caretPosition)?.toString()
                        if (countCommaComma == ", ") {
                            editText?.text?.replace(caretPosition, selectionEnd, "${item.text}, ")
                            return
                        }
                    }
                    editText?.text?.replace(caretPosition, selectionEnd, ", ${item.text}, ")
                }
            }
        }
    }
}
