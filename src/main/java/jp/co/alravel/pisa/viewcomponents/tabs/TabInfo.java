/*
 * Serializable value that identifies a tab by its fragment class. Two TabInfo objects are equal
 * exactly when they hold the same class, and the hash comes from the class name, so equal values
 * hash alike.
 */
package jp.co.alravel.pisa.viewcomponents.tabs;

import java.io.Serializable;

public class TabInfo implements Serializable {
	private static final long serialVersionUID = 4367788876759690354L;
	private Class<? extends BaseTabFragment> fragmentClass;

	public TabInfo(Class<? extends BaseTabFragment> fragmentClass) {
		this.fragmentClass = fragmentClass;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TabInfo other = (TabInfo) obj;
		if (fragmentClass == null) {
			if (other.fragmentClass != null)
				return false;
		} else if (!fragmentClass.equals(other.fragmentClass))
			return false;
		return true;
	}

	public Class<? extends BaseTabFragment> getFragmentClass() {
		return fragmentClass;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is 31 + name.hashCode(); equal classes have equal names, so it agrees with
		// equals.
		result = prime * result + ((fragmentClass.getName() == null) ? 0 : fragmentClass.getName().hashCode());
		return result;
	}
}
