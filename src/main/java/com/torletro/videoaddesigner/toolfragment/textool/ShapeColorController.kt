package com.torletro.videoaddesigner.toolfragment.textool

/** The older name DispatchListener and DispatchCallback use for the shape colour sub tool. */
typealias ShapeColorController = ShapeColorToolSubFragment
