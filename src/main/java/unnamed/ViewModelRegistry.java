/*
 * Holds ViewModelEntry objects by string key. Replacing a key calls onCleared on the old entry,
 * and clearAll calls clear on every entry before emptying the map.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ViewModelRegistry {

    private final HashMap<String,ViewModelEntry> viewModels = new HashMap<>();

    final void put(String key, ViewModelEntry viewModel) {
        ViewModelEntry oldViewModel = viewModels.put(key, viewModel);
        if (oldViewModel != null) {
            oldViewModel.onCleared();
        }
    }

    public Set<String> keys() {
        // Returns a copy, so callers cannot change the registry through the returned set.
        return new HashSet<>(viewModels.keySet());
    }

    final ViewModelEntry get(String key) {
        return viewModels.get(key);
    }

    final void clearAll() {
        Iterator<ViewModelEntry> iterator = viewModels.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().clear();
        }
        viewModels.clear();
    }

}
