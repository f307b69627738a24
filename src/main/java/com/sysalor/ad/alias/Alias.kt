package com.sysalor.ad.alias
