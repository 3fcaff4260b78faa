package com.torletro.videoaddesigner.activity

import app.billing.ProductPriceInfo

/** What the plan costs per billing period, in micros: the intro price while it is offered, else the regular one. */
val ProductPriceInfo.priceMicros: Long
    get() = if (isIntroOffer) discountPriceAmountMicros else regularPriceAmountMicros
