package androidx.databinding;

/**
 * Generated per app by data binding: one getter per class holding instance binding adapters. The
 * app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
