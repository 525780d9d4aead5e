package app.core.screens.main.restaurant.branches.data

/** Held by the branches' view model; its answers go to the view model's resultCallback. */
class BranchCallbacks
