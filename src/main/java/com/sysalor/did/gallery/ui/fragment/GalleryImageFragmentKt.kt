package com.sysalor.did.gallery.ui.fragment
