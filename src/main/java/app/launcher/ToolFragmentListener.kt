package app.launcher
