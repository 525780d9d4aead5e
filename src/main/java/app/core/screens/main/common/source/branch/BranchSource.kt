package app.core.screens.main.common.source.branch

/** Held by the branches' view model, which asks LocationRepository itself. */
class BranchSource
