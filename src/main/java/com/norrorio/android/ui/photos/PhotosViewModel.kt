package com.norrorio.android.ui.photos

private const val PAGE_SIZE = 99
