package androidx.databinding;

/**
 * The component interface the data-binding build makes for the app; its layouts use no binding
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
