/*
 * Creates view models that need both the library application and a church. The two stored values
 * go to whichever of six supported types the requested class accepts. Any other class causes an
 * IllegalArgumentException.
 */
package com.vallenor.library.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.LibApplication
import com.vallenor.library.SharedAlertsMessagesViewModel
import com.vallenor.library.features.common.SharedBlockedUsersViewModel
import com.vallenor.library.features.groupchats.ChatsListViewModel
import com.vallenor.library.features.peoplegroups.UserGroupItemViewModel
import com.vallenor.library.features.peoplegroups.UserGroupsListViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestViewModel
import com.vallenor.library.model.Church

/**
 * Each cast to T is unchecked, but it follows from the assignability test in the same branch.
 */
@Suppress("UNCHECKED_CAST")
class ChurchDependantViewModelFactory(val application: LibApplication, val church: Church): ViewModelProvider.Factory {
  /**
   * isAssignableFrom asks whether the requested class is a supertype of each candidate, and
   * branches are tried in order. A request for plain ViewModel would therefore receive a
   * UserGroupsListViewModel.
   */
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    return when {
      modelClass.isAssignableFrom(UserGroupsListViewModel::class.java) -> {
        UserGroupsListViewModel(application, church) as T
      }
      modelClass.isAssignableFrom(UserGroupItemViewModel::class.java) -> {
        UserGroupItemViewModel(application, church) as T
      }
      modelClass.isAssignableFrom(PendingRequestViewModel::class.java) -> {
        PendingRequestViewModel(application, church) as T
      }
      modelClass.isAssignableFrom(ChatsListViewModel::class.java) -> {
        ChatsListViewModel(application, church) as T
      }
      modelClass.isAssignableFrom(SharedBlockedUsersViewModel::class.java) -> {
        SharedBlockedUsersViewModel(application, church) as T
      }
      modelClass.isAssignableFrom(SharedAlertsMessagesViewModel::class.java) -> {
        SharedAlertsMessagesViewModel(application, church) as T
      }
      else -> throw IllegalArgumentException("Unknown ViewModel class")
    }
  }
}
