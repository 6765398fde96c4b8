// Stand-in for androidx.lifecycle.ViewModelProvider: one instance per class and owner, made by its no-arg constructor.
package androidx.lifecycle;

public class ViewModelProvider {
    private final ViewModelStore store;

    public ViewModelProvider(ViewModelStoreOwner owner) {
        store = owner.getViewModelStore();
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        ViewModel model = store.models.get(modelClass.getName());
        if (model == null) {
            try {
                // Only the no-arg constructor is used; the library also uses an owner's default
                // factory.
                model = modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            store.models.put(modelClass.getName(), model);
        }
        return (T) model;
    }
}
