/*
 * Gson TypeToken subclass that keeps the full generic type, a list of
 * AIImagePromptEditorPage.PromptSuggestionGroup, so Gson can parse a JSON array into that list
 * despite type erasure.
 */
package com.torletro.videoaddesigner.aiImage.fragment

import com.torletro.videoaddesigner.aiImage.AIImagePromptEditorPage
import com.google.gson.reflect.TypeToken

class LocalPromptSuggestionsTypeToken : TypeToken<List<AIImagePromptEditorPage.PromptSuggestionGroup>>()
