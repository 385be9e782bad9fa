package app.layout

/** The blood-test detail screen's view, under the name BloodDetailFragment calls it by. */
typealias BloodDetailView = SkuDetailView
