package com.pelsavio.tmmssuite.core.app;

//任務狀態	
public enum TaskState {
	//待命
	Standby,
	
	//執行中
	Running,
	
	//取消中
	Canceling,
	
	//已取消
	Cancelled,
	
	//完成
	Done,
	
	//錯誤
	Error,
}
