package app.core.features.screens.restaurant.menu.data

/** The menu's product source; the menu's view model holds one and asks ListRequest itself. */
class ProductsRepository
