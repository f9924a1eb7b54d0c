// Stand-in for material-dialogs' positiveButton/negativeButton extensions in package actions (members of the served
// MaterialDialog in 3.1.1): the imported names, handing on to those members.
package com.afollestad.materialdialogs.actions

import com.afollestad.materialdialogs.MaterialDialog

fun MaterialDialog.positiveButton(res: Int? = null, text: CharSequence? = null, click: ((MaterialDialog) -> Unit)? = null): MaterialDialog =
        positiveButton(res, text, click)

fun MaterialDialog.negativeButton(res: Int? = null, text: CharSequence? = null, click: ((MaterialDialog) -> Unit)? = null): MaterialDialog =
        negativeButton(res, text, click)
