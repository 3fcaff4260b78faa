package com.torletro.videoaddesigner.quaverio.fragment

/** The "more" bottom sheet of a library item; its class is app.launcher.MediaInfoDialog (tag "CloudItemMoreBottomSheet"). */
typealias CloudItemMoreBottomSheet = app.launcher.MediaInfoDialog
