package com.dorratro.base.viewmodel

/**
 *可以被统一注入的viewModel
 *通过实现该接口，可以保证此viewModel的依赖注入
 */

interface IViewModel
