package app.core.screens.main.restaurant.branches.data

/** Held by the branches' view model; the branches themselves come from each request's answer. */
class BranchCache
